/*
 * Bottom share popup listing two channels in a grid; tapping one checks that the required
 * messaging app is installed and, if so, shares a web page with the current user's id through
 * WeixinShareApi. Showing it dims the activity window to half alpha and the dismiss listener
 * restores full alpha. The share listener set through setShareListener is passed into each share
 * call, so it must be set before a channel is tapped for results to be reported.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.adapter.ShareChannelAdapter;
import com.obsavio.brisavan.ui.widget.NoScrollGridView;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.obsavio.brisavan.wxapi.WeixinShareApi;
import com.brisavan.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹窗
 *
 */

public class SharePopupWindow extends PopupWindow {

    private View contentView;
    private Context context;
    private NoScrollGridView gridView;
    private WeixinShareApi weixinApi;
    private ShareListener shareListener;

    public SharePopupWindow(Context context) {
        this.context = context;
        /*设置contentView*/
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_share, null);
        setContentView(contentView);
        /*设置宽度*/
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        /*设置高度*/
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        /*设置焦点*/
        setFocusable(true);
        /*设置点击窗口外边窗口消失*/
        setOutsideTouchable(true);
        /*刷新状态*/
        update();
        /*透明背景*/
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupAnimation);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.backgroundAlpha(1F, ((Activity) context).getWindow());
            }
        });

        // The share API is created once per popup and reused for every share.
        weixinApi = new WeixinShareApi(context, "YOUR_WX_APP_ID");

        /*设置取消按钮的点击事件*/
        contentView.findViewById(R.id.rl_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The list is final so the click listener can look up the tapped channel by grid position;
        // the grid shows the same list through the adapter, so positions match.
        final List<String> shareChannels = new ArrayList<>();
        shareChannels.add("微信");
        shareChannels.add("朋友圈");

        gridView = contentView.findViewById(R.id.nsgv_channel);
        ShareChannelAdapter shareChannelAdapter = new ShareChannelAdapter(context, shareChannels);
        gridView.setAdapter(shareChannelAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shareChannels.get(position).equals("微信")) {
                    // The installed-app check runs on each tap, so the toast shows and nothing is
                    // shared whenever the package is missing.
                    if (!isWeixinAvilible(context)) {
                        ToastUtil.show("未检测到微信");
                        return;
                    }
                    // Scene 0 is the single-chat share; the other channel passes scene 1.
                    share2WX(0);
                } else if (shareChannels.get(position).equals("朋友圈")) {
                    if (!isWeixinAvilible(context)) {
                        ToastUtil.show("未检测到微信");
                        return;
                    }
                    share2WX(1);
                } else if (shareChannels.get(position).equals("邀请码")) {
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Label", "123"));

                    ToastUtil.show("复制成功");
                }
            }
        });
    }

    /**
     * Scans the installed package list for the messaging app's package name and returns true on
     * the first match; a null list or no match gives false.
     */
    private boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    private void share2WX(int scene) {
        String title = "拼团有钱赢，0元免费拿，天天有得抽";
        String desc = "错过就得后悔，一个可以赚钱的网购平台";
        // The share link carries the current user's id from AppContext, so a user must be logged
        // in when a share runs.
        String siteUrl = "https://share.example/h5/?uid=" + AppContext.user().getUserId();
        // No thumbnail is passed; the listener field is read at call time, so a listener set after
        // the popup opens still applies.
        weixinApi.shareWeb(scene, title, desc, siteUrl, null, context, shareListener);
    }

    public abstract class ShareListener {

        public abstract void shareSuccess();

        public abstract void shareFailure();

        public abstract void shareCancel();
    }

    /**
     * Set this before channels are tapped, since share2WX hands over whatever value the field
     * holds then.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * The isShowing guard stops repeated showing and dimming; the popup is placed at the bottom of
     * the screen and context must be an Activity.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            DensityUtils.backgroundAlpha(0.5F, ((Activity) context).getWindow());
        }
    }

}
