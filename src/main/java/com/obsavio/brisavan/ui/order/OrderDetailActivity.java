/*
 * Shows one order fetched by its id and, while it still awaits payment and has a delivery address,
 * lets the user pay for it. onCreate reads the id, subscribes to AddressInfo events on the default
 * RxBus and calls loadData; loadData passes a successful response to setupOrderData, which fills
 * the address, product and order-info sections and picks extra rows by order state. setPay is
 * reached only from setupOrderData and wires the pay button to confirmPurchase. A balance payment
 * first checks for a pay password and hashes what the user types, while other pay types go
 * straight to confirmPurchase. The bus subscription is held in a field and released in onDestroy.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.PhotoViewActivity;
import com.obsavio.brisavan.ui.profile.AddressActivity;
import com.obsavio.brisavan.ui.profile.SettingPayPwdActivity;
import com.obsavio.brisavan.ui.widget.DialogPayFragment;
import com.obsavio.brisavan.ui.widget.PayPwdView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.ActiveTypeEnum;
import com.brisavan.data.OrderStateEnum;
import com.brisavan.data.PayTypeEnum;
import com.brisavan.data.model.OrderEntity;
import com.brisavan.data.model.OrderReturnAttch;
import com.brisavan.data.model.OrderReturnDtl;
import com.brisavan.data.model.OrderReturnMst;
import com.brisavan.data.model.UserPwd;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.util.ClipboardUtils;
import com.brisavan.util.DateUtils;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.ScreenUtils;
import com.brisavan.util.StringUtils;

import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.DisposableUtils;
import unnamed.RxBus;

public class OrderDetailActivity extends OrderBaseActivity {
    /**
     * Loading overlay; it is hidden only after a successful detail response, so after a failed
     * request it stays on screen.
     */
    private RelativeLayout loadingLayout;
    private OrderTransferView mTransView;
    private ViewStub tagDescVs;
    private OrderProductView mProductView;
    private OrderAddressView mAddressView;
    private OrderPayGroupView mPayGroupView;
    private LinearLayout orderInfoLl;
    /**
     * Order id taken from the launching intent; loadData and the address-update request both send
     * it as "id".
     */
    private long id;
    /**
     * Bottom pay bar, shown by setPay and hidden again each time setupOrderData runs.
     */
    private RelativeLayout payBtnRl;
    TextView payBtn;
    TextView totalPriceTxt;

    /**
     * Bus subscription for address choices, kept so onDestroy can release it.
     */
    private Disposable mAddressDisposable;

    @Override
    protected int getTitleId() {
        return R.string.order_details;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView(View view) {
        // Each section starts hidden (lines below) and setupOrderData shows only the ones that fit
        // the loaded order's state.
        loadingLayout = findView(view, R.id.loading);
        mTransView = findView(view, R.id.ll_transfer);
        tagDescVs = findView(view, R.id.tagdesc_vs);
        payBtnRl = findView(view, R.id.pay_btn_rl);
        payBtn = findView(view, R.id.pay_btn);
        totalPriceTxt = findView(view, R.id.pay_total_price);
        mTransView.setVisibility(View.GONE);
        // The transfer view reports copy requests through this listener, which puts the given text
        // on the clipboard and shows a toast.
        mTransView.setOnTransListener(new OrderTransferView.CopyListener() {
            @Override
            public void onCopy(String text) {
                ClipboardUtils.setClipboard(mContext, text);
                showToast("复制成功");
            }
        });
        mProductView = findView(view, R.id.ll_product);
        mProductView.setVisibility(View.GONE);
        mAddressView = findView(view, R.id.ll_address);
        mAddressView.setVisibility(View.GONE);
        mPayGroupView = findView(view, R.id.order_paygroup);
        mPayGroupView.setVisibility(View.GONE);
        orderInfoLl = findView(R.id.tv_order_info);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the id is already set when the base class runs; an intent
        // without the extra yields 0.
        id = getIntent().getLongExtra("id", 0);
        super.onCreate(savedInstanceState);
        // Any AddressInfo posted on the default bus updates this order's address on the server;
        // observing on the main thread lets the callback touch views.
        mAddressDisposable = RxBus.getDefault().toObservable(AddressInfo.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AddressInfo>() {
            @Override
            public void accept(AddressInfo bean) throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("id", id);
                params.put("addressId", bean.getId());
                AppContext.http().updateOrderAddress(AppContext.http().createBody(params)
                        , AppContext.user().getToken()).subscribe(new Consumer<ExtResult<String>>() {
                    @Override
                    public void accept(ExtResult<String> result) throws Exception {
                        // After a successful update, an order that had no address is reloaded in
                        // full, because setPay returns early without an address and the pay
                        // section was never built; when an address already existed, only the
                        // address view is refreshed.
                        if (result.getC() == ExtResult.SUCCESS) {
                            if (mAddressView.getAddressInfo() == null) {
                                mAddressView.setAddressInfo(bean);
                                loadData(id);
                            } else {
                                mAddressView.setAddressInfo(bean);
                            }
                        } else {
                            // The server's message text (getD) is shown when the result code is
                            // not SUCCESS.
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
            }
        });
        loadData(id);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops later bus events from calling into this finished activity.
        DisposableUtils.remove(mAddressDisposable);
    }

    /**
     * Posts the order id with the user's token; only a SUCCESS result hides the loader and renders
     * the order, and any other result or error just shows a toast.
     */
    private void loadData(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        AppContext.http().getOrderDetail(AppContext.http().createBody(params), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult<OrderEntity>>() {
                    @Override
                    public void accept(ExtResult<OrderEntity> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            loadingLayout.setVisibility(View.GONE);
                            setupOrderData(result.getR());
                        } else {
                            showToast(result.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        showToast(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Builds the payment section for an order that can be paid now; with no delivery address it
     * returns before anything becomes visible, so the pay bar stays hidden.
     */
    private void setPay(OrderEntity orderInfo, AddressInfo addressInfo) {
        if (addressInfo == null) {
            return;
        }
        mPayGroupView.setVisibility(View.VISIBLE);
        if (orderInfo.getUserAccount() != null) {
            // The wallet balance is shown in parentheses followed by the 元 sign, and only when the
            // order carries a user account.
            mPayGroupView.setBalance("(" + orderInfo.getUserAccount().getBalance() + "元)");
        }
        payBtnRl.setVisibility(View.VISIBLE);
        // A BRISAVAN (group) order in state 3 is charged its final payment; any other order shows
        // payPoints plus balancePoints, e.g. 20 and 5 are shown as their sum.
        if (ActiveTypeEnum.BRISAVAN.getValue() == orderInfo.getType() && 3 == orderInfo.getState()) {
            totalPriceTxt.setText(String.valueOf(orderInfo.getFinalPayment()));
        } else {
            totalPriceTxt.setText(String.valueOf(orderInfo.getPayPoints() + orderInfo.getBalancePoints()));
        }
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay type is read when the button is tapped, not when setPay runs, so the
                // user can change the choice until then.
                if (PayTypeEnum.BALANCE == mPayGroupView.getPayType()) {
                    // Before a wallet payment the user's password record is fetched; a non-null
                    // oldPayPwd means a pay password has been set.
                    AppContext.http().getUserPwd(AppContext.user().getToken())
                            .subscribe(new Consumer<ExtResult<UserPwd>>() {
                                @Override
                                public void accept(ExtResult<UserPwd> payPwdEntityBaseResponse) throws Exception {
                                    if (payPwdEntityBaseResponse.getC() == ExtResult.SUCCESS) {
                                        if (payPwdEntityBaseResponse.getR().getOldPayPwd() != null) {
                                            // The amount in the dialog is read back from the
                                            // total-price text set above, prefixed with the yuan
                                            // sign.
                                            final DialogPayFragment payDialog = new DialogPayFragment("¥" +
                                                    ((TextView) findView(R.id.pay_total_price)).getText().toString());
                                            payDialog.setPaySuccessCallBack(new PayPwdView.InputFinishListener() {

                                                @Override
                                                public void onInputFinish(String psdStr) {
                                                    try {
                                                        // Wallet arguments: orderPoints as the points value,
                                                        // the final payment only for a group order in state
                                                        // 3 (else 0), the final payment as the price for
                                                        // group orders and orderPoints for others, and the
                                                        // lowercased MD5 of the typed password.
                                                        confirmPurchase(orderInfo.getId(), orderInfo.getType(),
                                                                addressInfo.getId(), orderInfo.getCoinsPoints(),
                                                                orderInfo.getOrderPoints(),
                                                                (ActiveTypeEnum.BRISAVAN.getValue() == (orderInfo.getType())
                                                                        && 3 == orderInfo.getState()) ? orderInfo.getFinalPayment() : 0,
                                                                ActiveTypeEnum.BRISAVAN.getValue() == orderInfo.getType() ? orderInfo.getFinalPayment() : orderInfo.getOrderPoints(),
                                                                orderInfo.getRemark(), PayTypeEnum.BALANCE, StringUtils.md5(psdStr).toLowerCase());//钱包支付
                                                    } catch (NoSuchAlgorithmException e) {
                                                        // If hashing fails, no purchase is sent but the
                                                        // dialog below is still dismissed.
                                                        e.printStackTrace();
                                                    }
                                                    payDialog.dismiss();
                                                }

                                            });
                                            payDialog.show(getSupportFragmentManager(), "payPwd");
                                        } else {
                                            // With no pay password set, the user is offered a jump
                                            // to SettingPayPwdActivity; the cancel button just
                                            // closes the prompt.
                                            MessageDialog.show("提示", "您还没有设置支付密码，是否立即去设置?").setOkButton("马上去").setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                                @Override
                                                public boolean onClick(final MessageDialog baseDialog, final View v) {
                                                    //这个方法是确定键监听器
                                                    SettingPayPwdActivity.toActivity(mContext);
                                                    return false;
                                                }
                                            }).setCancelButton("以后再说");
                                        }
                                    } else {
                                        showToast(payPwdEntityBaseResponse.getD());
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Any network error while checking the password ends the
                                    // attempt with a generic failure toast.
                                    showToast("网络异常，支付失败");
                                    throwable.printStackTrace();
                                }
                            });
                } else {
                    //微信、支付宝
                    double finalPayment = 0;
                    // For third-party payments the final-payment argument is non-zero only for a
                    // group order in state 3, the same rule as the displayed total.
                    if (ActiveTypeEnum.BRISAVAN.getValue() == (orderInfo.getType())
                            && 3 == orderInfo.getState()) {
                        finalPayment = orderInfo.getFinalPayment();
                    }
                    // Since the outer branch already excludes BALANCE, the choice here lands on
                    // ALIPAY, or WECHAT for any other value.
                    PayTypeEnum payTypeEnum = PayTypeEnum.BALANCE;
                    if (PayTypeEnum.BALANCE == mPayGroupView.getPayType()) {
                        payTypeEnum = PayTypeEnum.BALANCE;
                    } else if (PayTypeEnum.ALIPAY == mPayGroupView.getPayType()) {
                        payTypeEnum = PayTypeEnum.ALIPAY;
                    } else {
                        payTypeEnum = PayTypeEnum.WECHAT;
                    }
                    // Unlike the wallet path, this passes balancePoints as the points value and an
                    // empty string in place of a password hash.
                    confirmPurchase(orderInfo.getId(), orderInfo.getType(),
                            addressInfo.getId(), orderInfo.getCoinsPoints(),
                            orderInfo.getBalancePoints(), finalPayment, ActiveTypeEnum.BRISAVAN.getValue() == orderInfo.getType() ? orderInfo.getFinalPayment() : orderInfo.getOrderPoints(),
                            orderInfo.getRemark(), payTypeEnum, "");
                }

            }
        });
    }

    /**
     * Renders a loaded order; it resets the pay bar and the order-info rows first, because a
     * reload after an address change calls it again on the same views.
     */
    private void setupOrderData(final OrderEntity orderInfo) {
        payBtnRl.setVisibility(View.GONE);
        mAddressView.setVisibility(View.VISIBLE);
        // The change-address control is hidden by default and shown again only in the
        // waiting-for-payment and waiting-for-shipment branches below.
        mAddressView.getSetDiZhi().setVisibility(View.GONE);
        final AddressInfo addressInfo = orderInfo.getUserAddress();
        mAddressView.setAddressInfo(addressInfo);

        mProductView.setVisibility(View.VISIBLE);

        mProductView.setProductImg(orderInfo.getPicture());
        mProductView.setProductName(orderInfo.getProductName());
        mProductView.setPrice(orderInfo.getProductPrice() + "");

        String purchasePrice = "";
        // The price label depends on the activity type (spike, direct purchase or group); any
        // other type leaves it empty, and each label shows orderPoints.
        if (orderInfo.getType() == ActiveTypeEnum.SPIKE.getValue()) {
            purchasePrice = "秒杀价: ¥" + orderInfo.getOrderPoints();
        } else if (orderInfo.getType() == ActiveTypeEnum.PURCHASE.getValue()) {
            purchasePrice = "直购价: ¥" + orderInfo.getOrderPoints();
        } else if (orderInfo.getType() == ActiveTypeEnum.BRISAVAN.getValue()) {
            purchasePrice = "拼团价: ¥" + orderInfo.getOrderPoints();
            // A group order can be paid only in state 3 while the order itself is WAIT_PAYMENT.
            if (3 == orderInfo.getState() && OrderStateEnum.WAIT_PAYMENT.getValue() == orderInfo.getOrderState()) {
                setPay(orderInfo, addressInfo);
            }
        }
        mProductView.setPurchasePrice(purchasePrice);
        mProductView.setRemarks(orderInfo.getRemark());
        mProductView.setTotalAmount("¥" + orderInfo.getOrderPoints());

        // Same rule as the pay bar total: the final payment for a group order in state 3,
        // otherwise payPoints plus balancePoints.
        if (ActiveTypeEnum.BRISAVAN.getValue() == orderInfo.getType()
                && 3 == orderInfo.getState()) {
            mProductView.setPayment("¥" + orderInfo.getFinalPayment());
        } else {
            mProductView.setPayment("¥" + (orderInfo.getPayPoints() + orderInfo.getBalancePoints()));
        }

        mProductView.setCoinTitleTxt("抵扣金币数");
        mProductView.setCoinDescTxt("");
        mProductView.setCoin(orderInfo.getCoinsPoints() + "");

        // Clearing first keeps rows from piling up when the order is rendered again after a
        // reload.
        orderInfoLl.removeAllViews();
        // These three rows appear for every state; the branches below append state-specific rows
        // after them.
        orderInfoLl.addView(createOrderInfo("订单来源：" + ActiveTypeEnum.getName(orderInfo.getType())));
        orderInfoLl.addView(createOrderInfo("订单编号：" + orderInfo.getOrderCode()));
        orderInfoLl.addView(createOrderInfo("创建时间：" + DateUtils.convertToString(orderInfo.getGmtCreate())));

        if (orderInfo.getOrderState() == OrderStateEnum.WAIT_PAYMENT.getValue()) {//待支付
            mAddressView.getSetDiZhi().setVisibility(View.VISIBLE);
            // Opens AddressActivity with true; the address picked there comes back through the bus
            // subscription set up in onCreate.
            mAddressView.getSetDiZhi().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressActivity.toActivity(mContext, true);
                }
            });
            // Group orders are payable only in state 3; every other type is payable whenever it is
            // waiting for payment, though setPay still needs an address.
            if (orderInfo.getType() == ActiveTypeEnum.BRISAVAN.getValue()) {
                if (3 == orderInfo.getState() && OrderStateEnum.WAIT_PAYMENT.getValue() == orderInfo.getOrderState()) {
                    setPay(orderInfo, addressInfo);
                }
            } else {
                setPay(orderInfo, addressInfo);
            }
        } else if (orderInfo.getOrderState() == OrderStateEnum.WAIT_SHIP.getValue()) {//待发货
            mAddressView.getSetDiZhi().setVisibility(View.VISIBLE);
            mAddressView.getSetDiZhi().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressActivity.toActivity(mContext, true);
                }
            });
            // Lottery orders skip payment rows; for others each row is added only when its value
            // is non-empty, and the pay date is checked after conversion to text.
            if (orderInfo.getType() != ActiveTypeEnum.LOTTERY.getValue()) {
                if (!TextUtils.isEmpty(DateUtils.convertToString(orderInfo.getPayDate())))
                    orderInfoLl.addView(createOrderInfo("付款时间：" + DateUtils.convertToString(orderInfo.getPayDate())));
                if (!TextUtils.isEmpty(orderInfo.getPayTypeName()))
                    orderInfoLl.addView(createOrderInfo("付款方式：" + orderInfo.getPayTypeName()));
                if (!TextUtils.isEmpty(orderInfo.getPrepayId()))
                    orderInfoLl.addView(createOrderInfo("付款流水号：" + orderInfo.getPrepayId()));
            }
            mPayGroupView.setVisibility(View.GONE);
            // Making the ViewStub visible inflates its layout the first time.
            tagDescVs.setVisibility(View.VISIBLE);
        } else if (orderInfo.getOrderState() == OrderStateEnum.SHIPPED.getValue()) {//已发货
            // Shipped orders show the tracking code and send time in the transfer view; the copy
            // listener from initView handles copying.
            mTransView.setVisibility(View.VISIBLE);
            tagDescVs.setVisibility(View.VISIBLE);
            mTransView.setTransCode(orderInfo.getTranCode());
            mTransView.setTransDesc("商家已发货");
            mTransView.setTime(DateUtils.convertToString(orderInfo.getSendDate()));
            if (orderInfo.getType() != ActiveTypeEnum.LOTTERY.getValue()) {
                //支付信息
                if (!TextUtils.isEmpty(DateUtils.convertToString(orderInfo.getPayDate())))
                    orderInfoLl.addView(createOrderInfo("付款时间：" + DateUtils.convertToString(orderInfo.getPayDate())));
                if (!TextUtils.isEmpty(orderInfo.getPayTypeName()))
                    orderInfoLl.addView(createOrderInfo("付款方式：" + orderInfo.getPayTypeName()));
                if (!TextUtils.isEmpty(orderInfo.getPrepayId()))
                    orderInfoLl.addView(createOrderInfo("付款流水号：" + orderInfo.getPrepayId()));
            }
            // The shipping-time row is added in every shipped, received and returned order, even
            // when the send date is absent.
            orderInfoLl.addView(createOrderInfo("发货时间：" + DateUtils.convertToString(orderInfo.getSendDate())));
            mPayGroupView.setVisibility(View.GONE);
        } else if (orderInfo.getOrderState() == OrderStateEnum.RECEIVED.getValue()) {//已收货
            mTransView.setVisibility(View.VISIBLE);
            mTransView.setTransCode(orderInfo.getTranCode());
            mTransView.setTransDesc("商家已发货");
            mTransView.setTime(DateUtils.convertToString(orderInfo.getSendDate()));
            if (orderInfo.getType() != ActiveTypeEnum.LOTTERY.getValue()) {
                //支付信息
                if (!TextUtils.isEmpty(DateUtils.convertToString(orderInfo.getPayDate())))
                    orderInfoLl.addView(createOrderInfo("付款时间：" + DateUtils.convertToString(orderInfo.getPayDate())));
                if (!TextUtils.isEmpty(orderInfo.getPayTypeName()))
                    orderInfoLl.addView(createOrderInfo("付款方式：" + orderInfo.getPayTypeName()));
                if (!TextUtils.isEmpty(orderInfo.getPrepayId()))
                    orderInfoLl.addView(createOrderInfo("付款流水号：" + orderInfo.getPrepayId()));
            }
            orderInfoLl.addView(createOrderInfo("发货时间：" + DateUtils.convertToString(orderInfo.getSendDate())));
            mPayGroupView.setVisibility(View.GONE);
        } else if (orderInfo.getOrderState() == OrderStateEnum.RETURNED.getValue()) {
            mTransView.setVisibility(View.VISIBLE);
            mTransView.setTransCode(orderInfo.getTranCode());
            mTransView.setTransDesc("商家已发货");
            mTransView.setTime(DateUtils.convertToString(orderInfo.getSendDate()));
            if (orderInfo.getType() != ActiveTypeEnum.LOTTERY.getValue()) {
                //支付信息
                if (!TextUtils.isEmpty(DateUtils.convertToString(orderInfo.getPayDate())))
                    orderInfoLl.addView(createOrderInfo("付款时间：" + DateUtils.convertToString(orderInfo.getPayDate())));
                if (!TextUtils.isEmpty(orderInfo.getPayTypeName()))
                    orderInfoLl.addView(createOrderInfo("付款方式：" + orderInfo.getPayTypeName()));
                if (!TextUtils.isEmpty(orderInfo.getPrepayId()))
                    orderInfoLl.addView(createOrderInfo("付款流水号：" + orderInfo.getPrepayId()));
            }
            orderInfoLl.addView(createOrderInfo("发货时间：" + DateUtils.convertToString(orderInfo.getSendDate())));
            // Return details are added only when the order has a return record; without one the
            // page looks like a received order.
            OrderReturnMst orderReturnMst = orderInfo.getOrderReturnMst();
            if (orderReturnMst != null) {
                orderInfoLl.addView(createOrderInfo("退货时间：" + DateUtils.convertToString(orderReturnMst.getGmtCreate())));
                orderInfoLl.addView(createOrderInfo("退货说明：" + orderReturnMst.getRemark()));
                orderInfoLl.addView(createOrderInfo("退货单号：" + orderReturnMst.getTranCode()));
                if (orderReturnMst.getOrderReturnDtlList() != null && orderReturnMst.getOrderReturnDtlList().size() > 0) {
                    // Each return step becomes one line of the form "time    remark" ending in a
                    // newline, so two steps produce two lines inside a single text row.
                    StringBuffer sb = new StringBuffer();
                    for (OrderReturnDtl dtl : orderReturnMst.getOrderReturnDtlList()) {
                        sb.append(DateUtils.convertToString(dtl.getDealTime()) + "    " + dtl.getRemark() + "\n");
                    }
                    orderInfoLl.addView(createOrderInfo("退货明细：" + sb.toString()));
                }
                // Attachments get a label row followed by one horizontal strip of thumbnails.
                if (orderReturnMst.getOrderReturnAttchList() != null && orderReturnMst.getOrderReturnAttchList().size() > 0) {
                    orderInfoLl.addView(createOrderInfo("退货附件："));
                    orderInfoLl.addView(createImageView(orderReturnMst.getOrderReturnAttchList()));
                }
            }

            mPayGroupView.setVisibility(View.GONE);
        } else {
            // States not handled above show only the common rows, with no transfer or pay section.
            mPayGroupView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one LinearLayout, horizontal by default, holding one rounded thumbnail per
     * attachment; a long list is not wrapped or scrolled.
     */
    private ViewGroup createImageView(List<OrderReturnAttch> attchs) {
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.getUiWidth(mContext, 5);
        params.bottomMargin = ScreenUtils.getUiWidth(mContext, 5);
        layout.setLayoutParams(params);
        for (final OrderReturnAttch attch : attchs) {
            RoundedImageView view = new RoundedImageView(mContext);
            // Each thumbnail is a 50-unit square with a 10-unit right gap, sizes scaled through
            // ScreenUtils.getUiWidth.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ScreenUtils.getUiWidth(mContext, 50), ScreenUtils.getUiWidth(mContext, 50));
            params1.rightMargin = ScreenUtils.getUiWidth(mContext, 10);
            view.setLayoutParams(params1);
            view.setCornerRadius(5F);
            // Tapping a thumbnail opens PhotoViewActivity on that attachment's path.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //去大图浏览
                    PhotoViewActivity.toActivity(mContext,attch.getPath());
                }
            });
            // The image is loaded with a rounding radius of 5, matching the view's own corner
            // radius.
            ImageLoader.loadRounding(mContext, view, attch.getPath(), 5);
            layout.addView(view);
        }
        return layout;
    }

    /**
     * Builds one full-width gray 13sp text row with 5-unit top and bottom margins; every
     * order-info row uses it.
     */
    private TextView createOrderInfo(String str) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(getResources().getColor(R.color.text_gray));
        textView.setTextSize(13.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.getUiWidth(mContext, 5);
        params.bottomMargin = ScreenUtils.getUiWidth(mContext, 5);
        textView.setLayoutParams(params);
        textView.setText(str);
        return textView;
    }

    /**
     * Starts the page for an order; the id goes under the "id" key that onCreate reads.
     */
    public static void toActivity(Context context, long id) {
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.setClass(context,OrderDetailActivity.class);
        context.startActivity(intent);
    }
}
