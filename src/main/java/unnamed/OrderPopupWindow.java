/*
 * Bottom popup that shows an order's number and total price with cancel and confirm buttons.
 * Showing it dims the host activity window to half alpha, and every dismissal, by button or
 * outside touch, restores full alpha through the dismiss listener. Confirm reports to the
 * NoticeListener with an empty string before closing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.OrderBean;
import com.brisavan.util.DensityUtils;

public class OrderPopupWindow extends PopupWindow {

    private View contentView;
    private Context context;
    private NoticeListener noticeListener;

    public OrderPopupWindow(Context context, OrderBean orderBean) {
        this.context = context;
        /*设置contentView*/
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_order, null);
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
        // Runs on every dismissal, so the dimming applied in showPopupWindow is always undone;
        // context must be an Activity for the cast.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.backgroundAlpha(1F, ((Activity) context).getWindow());
            }
        });

        /*设置取消按钮的点击事件*/
        contentView.findViewById(R.id.tv_order_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        /*设置确定按钮的点击事件*/
        contentView.findViewById(R.id.tv_order_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnNoticeListener must have been called before
                // the user taps confirm.
                noticeListener.setNoticeListener("");
                dismiss();
            }
        });

        TextView tvOrderNo = contentView.findViewById(R.id.tv_order_no);
        TextView tvOrderPrice = contentView.findViewById(R.id.tv_order_price);

        tvOrderNo.setText("订单编号：" + orderBean.getOrder_sn());
        tvOrderPrice.setText("付款总额：" + orderBean.getPrice() + "元");
    }

    public void setOnNoticeListener(NoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    public interface NoticeListener {
        public void setNoticeListener(String pwEdit);
    }

    /**
     * The isShowing guard stops a second show, and the dimming with it, while the popup is already
     * open; the decor view is the anchor, placing it at the bottom of the activity window.
     */
    public void showPopupWindow() {
        if (!this.isShowing()) {
            this.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            DensityUtils.backgroundAlpha(0.5F, ((Activity) context).getWindow());
        }
    }

}
