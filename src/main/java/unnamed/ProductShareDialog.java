/*
 * Shows a bottom sheet with two WeChat share targets for one product and shares a web link when
 * one is tapped. The activity and product id come from the constructor. onCreate sets up the
 * window, the channel grid and its clicks, and the cancel button. A tap closes the sheet only when
 * shareWeb reports success; otherwise it toasts and stays open.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ProductDetailActivity;
import com.obsavio.brisavan.ui.adapter.ShareChannelAdapter;
import com.obsavio.brisavan.ui.widget.NoScrollGridView;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.obsavio.brisavan.wxapi.WeixinShareApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet that shares one product to WeChat, as a chat message or to Moments. The shared
 * link is the app's share page for the current user, with the product id added.
 */
public class ProductShareDialog extends Dialog {

    private ProductDetailActivity activity;
    private long productId;

    public ProductShareDialog(@NonNull ProductDetailActivity activity, long productId) {
        super(activity);
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_share);
        Window window = getWindow();
        // The transparent window background lets the layout draw its own edges. Bottom gravity
        // with full width and wrap-content height pins the sheet to the bottom of the screen.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final WeixinShareApi weixinApi = new WeixinShareApi(activity, "YOUR_WX_APP_ID");
        // Position 0 shares to a chat and 1 to Moments, which is also the scene shareWeb takes.
        final List<String> channels = new ArrayList<>();
        channels.add("微信");
        channels.add("朋友圈");

        NoScrollGridView gridView = findViewById(R.id.share_channel_grid);
        gridView.setAdapter(new ShareChannelAdapter(activity, channels));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String title = "拼团有钱赢，0元免费拿，天天有得抽";
                String desc = "错过就得后悔，一个可以赚钱的网购平台";
                // The link is built at tap time, so it carries the user logged in then; for
                // example, user 42 and product 7 give ...?uid=42&id=7.
                String siteUrl = "https://share.example/h5/?uid=" + AppContext.user().getUserId() + "&id=" + productId;
                // A false result leaves the sheet open, so the user can pick the other channel or
                // cancel.
                if (weixinApi.shareWeb(position, title, desc, siteUrl, null, activity, null)) {
                    dismiss();
                } else {
                    ToastUtil.show("分享失败");
                }
            }
        });
        // Cancel only closes the sheet; nothing is shared.
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
