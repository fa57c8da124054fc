/*
 * Bottom-anchored popup that loads a blind-box order, shows its title, images, price and the
 * user's balance, and lets the user pay by balance, WeChat or Alipay. The constructor builds the
 * views, wires three mutually exclusive payment boxes, and calls getData, whose reply fills the
 * shared order field; the pay button ignores clicks until that field is set. Balance payment first
 * checks that a pay password exists, asks for it, and sends an order update. WeChat and Alipay
 * fetch payment info from the server, pass it to the SDK manager, and report the outcome back to
 * the server. Each success path dismisses the popup and passes the order to the OnNoticeListener,
 * which is called unguarded, so setOnNoticeListener has to run before any payment can finish.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obsavio.brisavan.ui.bean.MangHeHomeBean;
import com.obsavio.brisavan.ui.bean.OrderBean;
import com.obsavio.brisavan.ui.profile.SettingPayPwdActivity;
import com.obsavio.brisavan.ui.widget.DialogPayFragment;
import com.obsavio.brisavan.ui.widget.PayPwdView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.obsavio.brisavan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.PayTypeEnum;
import com.brisavan.data.model.JsonBean;
import com.brisavan.data.model.UserPwd;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.payment.PaymentAlipayInfo;
import com.brisavan.data.model.payment.PaymentWechatInfo;
import com.brisavan.data.source.manager.AlipayManager;
import com.brisavan.data.source.manager.PaymentManager;
import com.brisavan.data.source.manager.WechatManager;
import com.brisavan.util.DensityUtils;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.NumberFormatUtils;
import com.brisavan.util.StringUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RecycleOrderPopup extends PopupWindow {


    /**
     * Inflated layout root; every child view below is looked up from it.
     */
    private View popupView;

    CheckBox balanceCheck;
    CheckBox wechatCheck;
    CheckBox alipayCheck;
    /**
     * Holds the three payment boxes (balance, WeChat, Alipay) so configRb can clear them all
     * before checking one.
     */
    List<CheckBox> checkBoxes =  new ArrayList<>();
    Button payButton;
    TextView balanceText;
    /**
     * Null until getData gets a successful reply; read by the pay button and handed to the
     * listener after payment.
     */
    OrderBean order;
    TextView priceText;
    /**
     * Used for window dimming, the fragment manager of the password dialog, and the Alipay and
     * WeChat SDK calls.
     */
    Activity activity;


    /**
     * Receives the current order once a payment has been confirmed by the server.
     */
    public interface OnNoticeListener {
        void setNoticeListener(OrderBean order);
    }

    /**
     * 在使用回调方法的地方声明接口对象
     */

    private OnNoticeListener noticeListener;


    /**
     * blindType is sent to the server as blind_type and shown as the count in the pay button
     * label; bean supplies the title, recovery percentage and preview images.
     */
    public RecycleOrderPopup(FragmentActivity activity, String blindType, MangHeHomeBean bean) {
        this.activity = activity;
        LayoutInflater inflater =(LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_recycle_order,null);
        setContentView(popupView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable plus outside-touchable lets back or a tap outside close the popup; a non-null
        // background drawable is set on the next lines for that, and 0x0000000 is fully
        // transparent.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0x0000000));


        //设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.PopupAnimation);

        // Restores full window alpha however the popup closes, undoing the 0.5 dimming from
        // showPopupWindow.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                DensityUtils.backgroundAlpha(1f,activity.getWindow());
            }
        });

        popupView.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        balanceCheck = popupView.findViewById(R.id.balance_check);
        checkBoxes.add(balanceCheck);
        wechatCheck = popupView.findViewById(R.id.wechat_check);
        checkBoxes.add(wechatCheck);
        alipayCheck = popupView.findViewById(R.id.alipay_check);
        checkBoxes.add(alipayCheck);

        // Clicks go through configRb, so clicking an already checked box leaves it checked and the
        // three boxes act like radio buttons.
        balanceCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configRb(balanceCheck);
            }
        });
        wechatCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configRb(wechatCheck);
            }
        });
        alipayCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configRb(alipayCheck);
            }
        });

        payButton = popupView.findViewById(R.id.zhifu);
        balanceText = popupView.findViewById(R.id.balance_txt);

        // Does nothing before the order loads or when no box is checked; otherwise branches on the
        // checked payment type.
        payButton.setOnClickListener(v -> {
            if (order == null)return;
            if (balanceCheck.isChecked()){
                // On success, a non-null old pay password means one is set, so the password dialog
                // opens; otherwise the popup closes and the user is offered the setting screen.
                Consumer<ExtResult<UserPwd>> onNext = new Consumer<ExtResult<UserPwd>>() {
                    @Override
                    public void accept(ExtResult<UserPwd> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS){
                            if (result.getR().getOldPayPwd() != null){
                                DialogPayFragment payDialog = new DialogPayFragment(priceText.getText().toString());
                                payDialog.setPaySuccessCallBack(new PayPwdView.InputFinishListener() {
                                    @Override
                                    public void onInputFinish(String password) {
                                        try {
                                            // Balance payment sends address and point fields as 0
                                            // and the order price as both pay and order points;
                                            // the password goes as a lowercase MD5 hex string, and
                                            // the dialog is dismissed even if hashing throws.
                                            confirmPurchase(Long.valueOf(order.getOrder_id()),0,0,0D,0D,
                                                    Double.parseDouble(order.getPrice()),Double.parseDouble(order.getPrice()),"", PayTypeEnum.BALANCE, StringUtils.md5(password).toLowerCase());
                                        } catch (NoSuchAlgorithmException e) {
                                            e.printStackTrace();
                                        }
                                        payDialog.dismiss();
                                    }
                                });
                                // Needs a FragmentActivity's fragment manager, which is why the
                                // constructor takes one.
                                payDialog.show(activity.getSupportFragmentManager(), "payPwd");
                            }else {
                                dismiss();
                                MessageDialog.show("提示","您还没有设置支付密码，是否立即去设置?")
                                        .setOkButton("马上去")
                                        .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                            @Override
                                            public boolean onClick(MessageDialog baseDialog, View v) {
                                                SettingPayPwdActivity.toActivity(activity);
                                                return false;
                                            }
                                        }).setCancelButton("以后再说");
                            }
                        }else ToastUtils.showLongSafe(result.getD());
                    }
                };
                Consumer<Throwable> onError = new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showLongSafe("网络异常，支付失败");
                        throwable.printStackTrace();
                    }
                };
                AppContext.http().getUserPwd(AppContext.user().getToken()).subscribe(onNext,onError);
            }else if (wechatCheck.isChecked()){
                purchaseWithWechat(Long.valueOf(order.getOrder_id()));
            }else if (alipayCheck.isChecked()){
                purchaseWithAlipay(Long.valueOf(order.getOrder_id()));
            }
        });


        TextView titleText = popupView.findViewById(R.id.title);
        priceText = popupView.findViewById(R.id.product_price);
        TextView recoveryText = popupView.findViewById(R.id.recovery);
        RoundedImageView image1 = popupView.findViewById(R.id.img);
        RoundedImageView image2 = popupView.findViewById(R.id.img1);
        RoundedImageView image3 = popupView.findViewById(R.id.img2);
        RoundedImageView image4 = popupView.findViewById(R.id.img3);
        RoundedImageView image5 = popupView.findViewById(R.id.img4);
        RoundedImageView image6 = popupView.findViewById(R.id.img5);
        titleText.setText(bean.getTitle());
        // For example, a recovery of 80 shows "回收价 = 开盒价*80%".
        recoveryText.setText("商品回收比例：回收价 = 开盒价*" + bean.getRecovery()+"%");
        // Images load only when there are at least six URLs; with fewer, all six views stay empty,
        // and entries past the sixth are ignored.
        if (bean.getImgArr().size() >= 6){
            ImageLoader.loadImage(activity,image1,bean.getImgArr().get(0));
            ImageLoader.loadImage(activity,image2,bean.getImgArr().get(1));
            ImageLoader.loadImage(activity,image3,bean.getImgArr().get(2));
            ImageLoader.loadImage(activity,image4,bean.getImgArr().get(3));
            ImageLoader.loadImage(activity,image5,bean.getImgArr().get(4));
            ImageLoader.loadImage(activity,image6,bean.getImgArr().get(5));
        }

        // Called last, after priceText, payButton and balanceText are looked up, since its reply
        // writes to them.
        getData(blindType);

    }
    /**
     * Unchecks every box, then checks the given one, so exactly one box is checked after any
     * click.
     */
    private void configRb(CheckBox checkBox) {
        for (CheckBox cb :checkBoxes){
            cb.setChecked(false);
        }
        checkBox.setChecked(true);
    }

    /**
     * idType and orderState go as fixed strings "1" and "2", and payType is mapped from the
     * checked box (balance 4, Alipay 2, WeChat 1). Success dismisses and notifies the listener; a
     * server rejection shows its message.
     */
    private void confirmPurchase(long id, int orderState, long addressId, double coinsPoints, double balancePoints, double payPoints, double orderPoints, String remark, PayTypeEnum payType,String password){
        Map<String,Object> params = new HashMap<>();
        params.put("addressId",addressId);
        params.put("balancePoints",balancePoints);
        params.put("id",id);
        params.put("coinsPoints",coinsPoints);
        params.put("orderPoints",orderPoints);
        params.put("payPoints",payPoints);
        params.put("payPwd",password);//支付密码
        params.put("remark",remark);//备注
        params.put("idType","1");
        params.put("orderState","2");

        if (balanceCheck.isChecked()){
            params.put("payType","4");//余额
        }else if (alipayCheck.isChecked()){
            params.put("payType","2");//支付宝
        }else if (wechatCheck.isChecked()){
            params.put("payType","1");//微信
        }

        Consumer<ExtResult> onNext = new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult result) throws Exception {
                if (result.getC() == ExtResult.SUCCESS){
                    dismiss();
                    noticeListener.setNoticeListener(order);
                }else ToastUtils.showLongSafe(result.getD());
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showLongSafe("请求服务器失败");
                throwable.printStackTrace();
            }
        };
        AppContext.http().updateOrder(AppContext.user().getToken(), AppContext.http().createBody(params)).subscribe(onNext,onError);
    }

    /**
     * Posts the user id as a string with the blind type, runs on the io scheduler and delivers on
     * the main thread. On success it stores the order and fills the labels, for example price
     * "9.9" with blind_type "3" gives "¥9.9买3个", and the balance is formatted to two decimals. A
     * non-success reply or an error only leaves order null.
     */
    private void getData(String blind_type) {
        Map<String ,Object > params = new HashMap<>();
        params.put("user_id", String.valueOf(AppContext.user().getUserId()));
        params.put("blind_type", blind_type);

        Consumer<JsonBean<OrderBean>> onNext = new Consumer<JsonBean<OrderBean>>() {
            @Override
            public void accept(JsonBean<OrderBean> reply) throws Exception {
                if (reply.getStatus() == JsonBean.SUCCESS){
                    order = reply.getData();
                    priceText.setText(reply.getData().getPrice() + "元");
                    payButton.setText("¥" + reply.getData().getPrice() + "买" + blind_type + "个");
                    balanceText.setText("余额 (" + NumberFormatUtils.myformat(reply.getData().getBalance(),2) + "元)");
                }
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        };
        AppContext.http().getBlindOrder(AppContext.http().createBody(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(onNext,onError);
    }


    /**
     * Shows the message and reports the failed Alipay payment for this order to PaymentManager.
     */
    final void payWithAlipayFailed(String msg,long orderId) {
        ToastUtils.showLongSafe(msg);
        PaymentManager.payPurchaseWithAlipayFailed(orderId);
    }

    /**
     * Confirms the Alipay payment with the server; on success it toasts, dismisses and notifies;
     * on rejection it takes the failure path with the server's message; a request error only
     * toasts.
     */
    final void payWithAlipaySuccess(long orderId) {
        PaymentManager.payPurchaseWithAlipaySuccess1(orderId).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult extResult) throws Exception {
                if (extResult.getC() == ExtResult.SUCCESS){
                    ToastUtils.showLongSafe("支付成功");
                    dismiss();
                    noticeListener.setNoticeListener(order);
                }else payWithAlipayFailed(extResult.getD(), orderId);
            }
        }, throwable -> ToastUtils.showLongSafe("请求服务器失败"));
    }


    /**
     * Shows the message and reports the failed WeChat payment for this order to PaymentManager.
     */
    final void payWithWechatFailed(String msg,long orderId) {
        ToastUtils.showLongSafe(msg);
        PaymentManager.payPurchaseWithWechatFailed(orderId);
    }


    /**
     * Same flow as payWithAlipaySuccess, but it confirms through the WeChat endpoint and falls
     * back to payWithWechatFailed.
     */
    final void payWithWechatSuccess(long orderId) {
        PaymentManager.payPurchaseWithWechatSuccess1(orderId).subscribe(new Consumer<ExtResult>() {
            @Override
            public void accept(ExtResult extResult) throws Exception {
                if (extResult.getC() == ExtResult.SUCCESS){
                    ToastUtils.showLongSafe("支付成功");
                    dismiss();
                    noticeListener.setNoticeListener(order);
                }else payWithWechatFailed(extResult.getD(), orderId);
            }
        }, throwable -> ToastUtils.showLongSafe("请求服务器失败"));
    }


    /**
     * Requests Alipay payment info for the order (idType "1") and passes it to AlipayManager. The
     * result callback is posted to the UI thread because the follow-up may dismiss the popup and
     * toast. A resultStatus of "9000" goes to payWithAlipaySuccess; anything else fails with the
     * SDK's memo text. A server rejection fails with a fixed message.
     */
    protected void purchaseWithAlipay(long orderId) {

        Map<String, Object> params = new HashMap();
        params.put("id", orderId);
        params.put("idType","1");

        Consumer<ExtResult<PaymentAlipayInfo>> onNext = new Consumer<ExtResult<PaymentAlipayInfo>>() {
            @Override
            public void accept(ExtResult<PaymentAlipayInfo> result) throws Exception {
                if (result.getC() == ExtResult.SUCCESS) {
                    PaymentAlipayInfo payInfo = result.getR();
                    AlipayManager.getInstance().payOrder(activity, payInfo, new AlipayManager.ResultCallback() {
                        @Override
                        public void onResult(final Map<String, String> result) {
                            UiThreadRunner.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String resultStatus = result.get("resultStatus");
                                    Log.i("dev","---------"+resultStatus);
                                    if (TextUtils.equals(resultStatus, "9000")) {
                                        payWithAlipaySuccess(orderId);
                                    } else {
                                        payWithAlipayFailed(result.get("memo"), orderId);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    payWithAlipayFailed("支付宝支付失败", orderId);
                }

            }
        };
        PaymentManager.payPurchaseWithAlipay(params).subscribe(onNext, throwable -> ToastUtils.showLongSafe("请求服务器失败"));
    }

    /**
     * Requests WeChat payment info and passes it to WechatManager. onSuccess ignores its arguments
     * and confirms with the server, onError reports the failure, and onCancel only toasts without
     * reporting. A server rejection fails with the server's message.
     */
    protected void purchaseWithWechat(long orderId) {

        Map<String, Object> params = new HashMap();
        params.put("id", orderId);
        params.put("idType","1");

        Consumer<ExtResult<PaymentWechatInfo>> onNext = new Consumer<ExtResult<PaymentWechatInfo>>() {
            @Override
            public void accept(ExtResult<PaymentWechatInfo> result) throws Exception {
                if (result.getC() == ExtResult.SUCCESS) {
                    PaymentWechatInfo payInfo = result.getR();
                    WechatManager.getInstance().payWithWechat(activity, payInfo, new WechatManager.AuthCallback() {
                        @Override
                        public void onSuccess(String openId, String nickName, String token) {
                            payWithWechatSuccess(orderId);
                        }

                        @Override
                        public void onError(int code) {
                            payWithWechatFailed("微信支付失败", orderId);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showLongSafe("取消支付");
                        }
                    });
                } else {
                    payWithWechatFailed(result.getD(), orderId);
                }

            }
        };

        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showLongSafe("请求服务器失败");
                throwable.printStackTrace();
            }
        };

        PaymentManager.payPurchaseWithWechat(params).subscribe(onNext,onError);

    }


    /**
     * Must be called before a payment completes, because every success path calls the listener
     * without a null check.
     */
    public void setOnNoticeListener(OnNoticeListener noticeListener) {
        this.noticeListener = noticeListener;
    }

    /**
     * The isShowing guard prevents showing twice and stacking the dimming; the popup is anchored
     * to the bottom of the activity's decor view.
     */
    public void showPopupWindow(){
        if(!this.isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(),Gravity.BOTTOM, 0, 0);
            DensityUtils.backgroundAlpha(0.5f,activity.getWindow());
        }
    }



}
