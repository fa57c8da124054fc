/*
 * Builds the order checkout screen. initView reads a rule id, an active type and a coin flag from
 * the launching intent and sends them to the server through commitOrder. The returned order goes
 * to setupView, which inflates the address, product, payment-choice, tag and order-info sections
 * from ViewStubs. mAddressInfo holds the address id that purchase checks and sends. Its id comes
 * from the order's own address, and the whole object is replaced by any AddressInfo later posted
 * on RxBus. The purchase button reads the typed coin amount and works out the amount to pay. For
 * balance payment it first asks the server whether a pay password exists; other payment types go
 * straight to confirmPurchase.
 */
package com.obsavio.brisavan.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.AddressActivity;
import com.obsavio.brisavan.ui.profile.SettingPayPwdActivity;
import com.obsavio.brisavan.ui.widget.DialogPayFragment;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;
import com.obsavio.brisavan.ui.widget.PayPwdView;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.brisavan.data.ActiveTypeEnum;
import com.brisavan.data.PayTypeEnum;
import com.brisavan.data.model.OrderEntity;
import com.brisavan.data.model.UserPwd;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.StringUtils;
import com.brisavan.util.ScreenUtils;

import io.reactivex.disposables.Disposable;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AndroidSchedulers;
import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.RxBus;
import unnamed.DisposableUtils;

public class OrderPurchaseActivity extends OrderBaseActivity {

    /**
     * Starts as a fresh object rather than null, so purchase can always call getId(); an id of 0
     * is read there as "no delivery address chosen".
     */
    AddressInfo mAddressInfo = new AddressInfo();
    /**
     * Set by setupView from the server result; the remark editor writes into it, and the coin
     * callback and purchase read its id, type, points and remark.
     */
    OrderEntity mOrderEntity;

    private TextView addressNameTxt;
    private TextView addressPhoneTxt;
    private TextView addressTxt;
    private TextView defaultRb;
    private TextView diqu;
    private ViewStub addressVs;
    private ViewStub tagDescVs;
    private ViewStub payGroupVs;
    private ViewStub productVs;
    private ViewStub orderInfoVs;
    /**
     * These two buttons are package-visible and read by callbacks to decide the pay type; wechatRb
     * counts as chosen whenever neither of them is checked.
     */
    RadioButton balanceRb;
    RadioButton alipayRb;
    private RadioButton wechatRb;
    /**
     * Holds the payment buttons so configRb can clear them all; loadPayGroupView appends to it on
     * each call.
     */
    List<RadioButton> mCbs = new ArrayList<>();
    /**
     * Kept so onDestroy can drop the RxBus address subscription.
     */
    private Disposable mAddressDisposable;
    /**
     * When false, the coin amount is shown read-only instead of being editable.
     */
    private boolean supportCoin;
    private long ruleId;
    private int activeType;
    /**
     * Holds the coin amount as text; purchase and the coin editor parse it, falling back to the
     * order's coinsPoints when it does not parse.
     */
    TextView coinEditTxt;

    /**
     * Sends ruleId and type with the user's token. Only a SUCCESS code builds the screen through
     * setupView; other result codes are not handled here, and a network error shows a toast.
     */
    private void commitOrder(long ruleId, int type) {
        Map<String, Object> body = new HashMap<>();
        body.put("ruleId", ruleId);
        body.put("type", type);
        AppContext.http().commitOrder(AppContext.user().getToken(),
                AppContext.http().createBody(body))
                .subscribe(new Consumer<ExtResult<OrderEntity>>() {
                    @Override
                    public void accept(ExtResult<OrderEntity> result) throws Exception {
                        if (result.getC() == ExtResult.SUCCESS) {
                            setupView(result.getR());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        showToast(e);
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Address changes arrive as AddressInfo events on RxBus and are observed on the main
        // thread because loadAddressView touches views. The new object replaces mAddressInfo as a
        // whole, unlike the initial load, which copies only the id.
        mAddressDisposable = RxBus.getDefault().toObservable(AddressInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressInfo>() {
                    @Override
                    public void accept(AddressInfo addressInfo) throws Exception {
                        mAddressInfo = addressInfo;
                        loadAddressView(addressInfo);
                    }
                });
    }

    /**
     * The buttons have separate listeners, so exclusivity is done by hand: all buttons in mCbs are
     * unchecked first, then rb is checked, leaving exactly one choice selected.
     */
    private void configRb(RadioButton rb) {
        for (RadioButton r : mCbs) {
            r.setChecked(false);
        }
        rb.setChecked(true);
    }

    /**
     * The ViewStub is inflated only the first time, because a stub can be inflated once; the child
     * views are looked up again on every call. A null address and an address with id 0 both show
     * the "add address" row and hide the filled one. Any real id shows the details, and tapping
     * either row opens AddressActivity.
     */
    private void loadAddressView(AddressInfo addressInfo) {
        if (addressVs == null) {
            addressVs = findView(R.id.address_vs);
            addressVs.inflate();
        }
        addressNameTxt = findView(R.id.name_txt);
        addressPhoneTxt = findView(R.id.mobile_txt);
        addressTxt = findView(R.id.address_edit);
        defaultRb = findView(R.id.address_default_rb);
        diqu = findView(R.id.info_diqu);
        if (addressInfo == null) {
            findView(R.id.info_add_address_rl).setVisibility(View.VISIBLE);
            findView(R.id.info_add_address_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressActivity.toActivity(mContext, true);
                }
            });
            findView(R.id.info_address_rl).setVisibility(View.GONE);
        } else if (addressInfo.getId() == 0) {
            findView(R.id.info_add_address_rl).setVisibility(View.VISIBLE);
            findView(R.id.info_add_address_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressActivity.toActivity(mContext, true);
                }
            });
            findView(R.id.info_address_rl).setVisibility(View.GONE);
        } else {
            findView(R.id.info_add_address_rl).setVisibility(View.GONE);
            findView(R.id.info_address_rl).setVisibility(View.VISIBLE);
            findView(R.id.info_address_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddressActivity.toActivity(mContext, true);
                }
            });
            // Only the id is copied into mAddressInfo here, and that id is what purchase checks
            // against 0.
            mAddressInfo.setId(addressInfo.getId());
            addressNameTxt.setText(addressInfo.getName());
            addressPhoneTxt.setText(addressInfo.getMobile());
            addressTxt.setText(addressInfo.getAddress());
            // Province, city and area are joined with no separator between them.
            diqu.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea());
            defaultRb.setVisibility(addressInfo.isDefault() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Inflates the payment section once, shows the account balance in the balance label and wires
     * each button to configRb. No button is checked here, so until the user taps one, purchase
     * treats the choice as WeChat.
     */
    private void loadPayGroupView(OrderEntity orderEntity) {
        if (payGroupVs == null) {
            payGroupVs = findView(R.id.pay_group_vs);
            payGroupVs.inflate();
        }
        ViewGroup balanceGp = findView(R.id.balance_gp);
        TextView balanceTxt = findView(R.id.balance_txt);
        balanceTxt.setText("\u4f59\u989d\u652f\u4ed8 (" + orderEntity.getUserAccount().getBalance() + "\u5143)");
        balanceRb = findView(R.id.balance_rb);
        balanceRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configRb(balanceRb);
            }
        });
        mCbs.add(balanceRb);

        alipayRb = findView(R.id.alipay_rb);
        alipayRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configRb(alipayRb);
            }
        });
        mCbs.add(alipayRb);

        wechatRb = findView(R.id.wechat_rb);
        wechatRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                configRb(wechatRb);
            }
        });
        mCbs.add(wechatRb);
    }

    /**
     * Fills the product card. It also wires the remark and coin editors and sets the pay and total
     * amounts according to the order type and the supportCoin flag.
     */
    private void loadProductView(final OrderEntity orderEntity) {
        if (productVs == null) {
            productVs = findView(R.id.product_incl);
            productVs.inflate();
        }

        ImageView img = findView(R.id.product_img);
        ImageLoader.loadImage(mContext, img, orderEntity.getPicture());
        TextView nameTxt = findView(R.id.product_name_txt);
        nameTxt.setText(orderEntity.getProductName());
        TextView originTxt = findView(R.id.origin_price_txt);
        originTxt.setText("\u5e02\u573a\u4ef7: \u00a5 " + orderEntity.getProductPrice());
        TextView combinePriceTxt = findView(R.id.combine_price_txt);
        combinePriceTxt.setText("");
        final TextView remarkTxt = findView(R.id.remark_txt);
        remarkTxt.setText(orderEntity.getRemark());
        remarkTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edited remark is written both to the label and into mOrderEntity, which is
                // where purchase reads the remark from.
                EditDialogFragment.toEditActivity(mContext, orderEntity.getRemark(), 1, "\u8bf7\u8f93\u5165\u5907\u6ce8", "\u5907\u6ce8\u7559\u8a00", new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        remarkTxt.setText(value);
                        mOrderEntity.setRemark(value);
                    }
                });
            }
        });
        coinEditTxt = findView(R.id.coin_edit_txt);
        TextView remarkCoinsTxt = findView(R.id.remark_coins_txt);
        if (supportCoin) {
            findView(R.id.livi5).setVisibility(View.VISIBLE);
            coinEditTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDialogFragment.toEditActivity(mContext,
                            coinEditTxt.getText().toString(), 2,
                            coinEditTxt.getHint().toString(), "\u62b5\u6263\u91d1\u5e01", new EditDialogFragment.OnValueListener() {
                                @Override
                                public void onValue(String value) {
                                    coinEditTxt.setText(value);
                                    // If the typed value is not a number, the order's own
                                    // coinsPoints is kept. For example, typing "abc" leaves
                                    // inputCoins at getCoinsPoints().
                                    double inputCoins = orderEntity.getCoinsPoints();
                                    try {
                                        inputCoins = Double.valueOf(value);
                                    } catch (Exception e) {
                                    }
                                    // The amount to pay is recomputed from order points, coins,
                                    // the coin-to-money rate and balance points. The display is
                                    // then refreshed and the new coin amount is sent to the server
                                    // straight away.
                                    double payPoints = calcPayPoints(orderEntity.getOrderPoints(),
                                            inputCoins, orderEntity.getCoinsToAmt(),
                                            orderEntity.getBalancePoints());
                                    updatePayPoints(inputCoins, payPoints,
                                            orderEntity.getCoinsToAmt(), orderEntity.getType(),
                                            orderEntity.getOrderPoints(), orderEntity.getBalancePoints());
                                    // The initial ALIPAY is always overwritten: balance if its
                                    // button is checked, Alipay if that is checked, otherwise
                                    // WeChat.
                                    PayTypeEnum payTypeEnum = PayTypeEnum.ALIPAY;
                                    if (balanceRb.isChecked()) {
                                        payTypeEnum = PayTypeEnum.BALANCE;
                                    } else if (alipayRb.isChecked()) {
                                        payTypeEnum = PayTypeEnum.ALIPAY;
                                    } else {
                                        payTypeEnum = PayTypeEnum.WECHAT;
                                    }
                                    // The result callback only reacts to failure, showing the
                                    // server's message; a success changes nothing further on
                                    // screen.
                                    updateOrderInfo(mAddressInfo.getId(), mOrderEntity.getBalancePoints(),
                                            inputCoins, mOrderEntity.getId(),
                                            mOrderEntity.getOrderPoints(), payPoints, "",
                                            mOrderEntity.getRemark(), payTypeEnum, new Consumer<ExtResult>() {
                                                @Override
                                                public void accept(ExtResult result) throws Exception {
                                                    if (result.getC() != ExtResult.SUCCESS) {
                                                        showToast(result.getD());
                                                    }
                                                }
                                            });
                                }
                            });
                }
            });
            // Shows how many coins the user holds and their money value via deductPoints, followed
            // by the rate as "coinsToAmt coins = 1 yuan".
            TextView userCoinTxt = findView(R.id.user_coin_txt);
            userCoinTxt.setText("\u6709\u91d1\u5e01" + orderEntity.getUserAccount().getCoinsNum() +
                    "\u53ef\u62b5" + deductPoints(orderEntity.getUserAccount().getCoinsNum(), orderEntity.getCoinsToAmt()) + "\u5143");
            TextView coinsRatioTxt = findView(R.id.coin_ratio_txt);
            coinsRatioTxt.setText("(" + orderEntity.getCoinsToAmt() + "\u91d1\u5e01=1\u5143)");
        } else {
            ((TextView) findView(R.id.user_coin_txt)).setText("\u62b5\u6263\u91d1\u5e01");
            // Without coin support the order's coin points are shown with no click listener, so
            // they cannot be changed, and the ratio line is hidden.
            coinEditTxt.setText(orderEntity.getCoinsPoints() + "");
            findView(R.id.livi5).setVisibility(View.VISIBLE);
            findView(R.id.coin_ratio_txt).setVisibility(View.GONE);
        }

        // 拼团订单
        if (ActiveTypeEnum.BRISAVAN.getValue() == orderEntity.getType()) {
            // For a group-buy order the deposit (getCollageImprest) replaces the computed price in
            // the remark, pay and total fields. The coin row livi5 is hidden even if it was made
            // visible just above, and the price line shows the group-buy price.
            remarkCoinsTxt.setText(String.format(mContext.getString(R.string.formatted_prefix_price), orderEntity.getCollageImprest() + ""));
            ((TextView) findView(R.id.pay_points_txt)).setText(String.format(mContext.getString(R.string.formatted_prefix_price), String.valueOf(orderEntity.getCollageImprest())));
            ((TextView) findView(R.id.total_txt)).setText(String.valueOf(orderEntity.getCollageImprest()));
            findView(R.id.livi5).setVisibility(View.GONE);
            originTxt.setText("\u62fc\u56e2\u4ef7: \u00a5 " + orderEntity.getOrderPoints());
            combinePriceTxt.setText("\u9884\u4ed8\u5b9a\u91d1" + orderEntity.getCollageImprest());
        } else {
            // Other order types show the order points and go through updatePayPoints. That call
            // passes activeType from the intent rather than the order's own type, so the SPIKE
            // check there uses the launch type.
            remarkCoinsTxt.setText(String.format(mContext.getString(R.string.formatted_prefix_price), orderEntity.getOrderPoints() + ""));
            updatePayPoints(orderEntity.getCoinsPoints(),
                    orderEntity.getPayPoints(),
                    orderEntity.getCoinsToAmt(),
                    activeType,
                    orderEntity.getOrderPoints(),
                    orderEntity.getBalancePoints());
        }
    }

    /**
     * Runs in a fixed order: no address id (0) stops with a toast; then coins are parsed with the
     * same fallback as the editor; then a missing wallet stops with a toast. Only then does the
     * payment method decide the next step.
     */
    private void purchase(OrderEntity orderEntity) {
        if (mAddressInfo.getId() == 0) {
            showToast("\u8bf7\u586b\u5199\u6536\u8d27\u5730\u5740");
            return;
        }
        double inputCoins = orderEntity.getCoinsPoints();
        try {
            inputCoins = Double.valueOf(coinEditTxt.getText().toString());
        } catch (Exception e) {
        }
        // A final copy of the parsed coin amount is taken so the password-dialog callback can
        // capture it.
        final double coinsPoints = inputCoins;
        double payPoints = calcPayPoints(orderEntity.getOrderPoints(),
                inputCoins, orderEntity.getCoinsToAmt(),
                orderEntity.getBalancePoints());

        if (AppContext.user().getWalletInfo() == null) {
            showToast("\u83b7\u53d6\u94b1\u5305\u6570\u636e\u5f02\u5e38");
            return;
        }

        // Balance payment needs a pay password. The server is asked for the user's password
        // record; if a previous one exists, a password dialog is shown, and otherwise the user is
        // offered SettingPayPwdActivity.
        if (balanceRb.isChecked()) {
            AppContext.http().getUserPwd(AppContext.user().getToken())
                    .subscribe(new Consumer<ExtResult<UserPwd>>() {
                        @Override
                        public void accept(ExtResult<UserPwd> result) throws Exception {
                            if (result.getC() == ExtResult.SUCCESS) {
                                if (result.getR().getOldPayPwd() != null) {
                                    // 验证支付密码
                                    String payStr = "\u00a5" + ((TextView) findView(R.id.total_txt)).getText().toString();
                                    DialogPayFragment payFrag = new DialogPayFragment(payStr);
                                    payFrag.setPaySuccessCallBack(new PayPwdView.InputFinishListener() {
                                        @Override
                                        public void onInputFinish(String password) {
                                            try {
                                                // For a SPIKE order the full order points are sent
                                                // instead of the computed pay amount. The typed
                                                // password is MD5-hashed and lowercased before
                                                // sending.
                                                confirmPurchase(
                                                        orderEntity.getId(),
                                                        orderEntity.getType(),
                                                        mAddressInfo.getId(),
                                                        coinsPoints,
                                                        mOrderEntity.getType() == ActiveTypeEnum.SPIKE.getValue() ? mOrderEntity.getOrderPoints() : payPoints,
                                                        0.0,
                                                        orderEntity.getOrderPoints(),
                                                        mOrderEntity.getRemark(),
                                                        PayTypeEnum.BALANCE,
                                                        StringUtils.md5(password).toLowerCase());
                                            } catch (NoSuchAlgorithmException e) {
                                                e.printStackTrace();
                                            }
                                            // The dialog is dismissed after the confirm call even
                                            // when hashing threw and no request was sent.
                                            payFrag.dismiss();
                                        }
                                    });
                                    payFrag.show(getSupportFragmentManager(), "payPwd");
                                } else {
                                    MessageDialog.show("\u63d0\u793a", "\u60a8\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u652f\u4ed8\u5bc6\u7801\uff0c\u662f\u5426\u7acb\u5373\u53bb\u8bbe\u7f6e?")
                                            .setOkButton("\u9a6c\u4e0a\u53bb")
                                            .setOkButtonClickListener(new OnDialogButtonClickListener<MessageDialog>() {
                                                @Override
                                                public boolean onClick(MessageDialog baseDialog, View v) {
                                                    SettingPayPwdActivity.toActivity(mContext);
                                                    return false;
                                                }
                                            })
                                            .setCancelButton("\u4ee5\u540e\u518d\u8bf4");
                                }
                            } else {
                                showToast(result.getD());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u652f\u4ed8\u5931\u8d25");
                            e.printStackTrace();
                        }
                    });
        } else {
            // Inside this branch the balance button is not checked, so the choice is Alipay when
            // it is checked and WeChat otherwise, including when nothing was selected. No password
            // is sent.
            PayTypeEnum payTypeEnum = PayTypeEnum.ALIPAY;
            if (balanceRb.isChecked()) {
                payTypeEnum = PayTypeEnum.BALANCE;
            } else if (alipayRb.isChecked()) {
                payTypeEnum = PayTypeEnum.ALIPAY;
            } else {
                payTypeEnum = PayTypeEnum.WECHAT;
            }

            // As in the balance branch, SPIKE orders send their order points rather than the
            // computed payPoints.
            confirmPurchase(
                    orderEntity.getId(),
                    orderEntity.getType(),
                    mAddressInfo.getId(),
                    inputCoins,
                    orderEntity.getBalancePoints(),
                    mOrderEntity.getType() == ActiveTypeEnum.SPIKE.getValue() ? mOrderEntity.getOrderPoints() : payPoints,
                    orderEntity.getOrderPoints(),
                    mOrderEntity.getRemark(),
                    payTypeEnum,
                    "");
        }
    }

    /**
     * Stores the order before the loaders run because their callbacks read mOrderEntity. The tag
     * stub and the order-info stub are inflated only on the first call. The tag name and order
     * code are set only at that first inflate. The purchase button is rebound to the given order
     * each time.
     */
    private void setupView(OrderEntity orderEntity) {
        mOrderEntity = orderEntity;
        loadAddressView(orderEntity.getUserAddress());
        loadProductView(orderEntity);
        loadPayGroupView(orderEntity);

        if (tagDescVs == null) {
            tagDescVs = findView(R.id.tag_desc_vs);
            tagDescVs.inflate();
        }

        if (orderInfoVs == null) {
            orderInfoVs = findView(R.id.order_info_vs);
            orderInfoVs.inflate();
            TextView tagNameTxt = findView(R.id.tag_name_txt);
            TextView orderCodeTxt = findView(R.id.order_code_txt);
            tagNameTxt.setText(ActiveTypeEnum.getName(orderEntity.getType()));
            orderCodeTxt.setText(orderEntity.getOrderCode());
        }

        findView(R.id.purchase_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(orderEntity);
            }
        });
    }

    /**
     * Missing extras default to ruleId 0, type 0 and no coin support; the order is then requested
     * at once.
     */
    @Override
    protected void initView(View view) {
        ruleId = getIntent().getLongExtra("ruleId", 0);
        activeType = getIntent().getIntExtra("type", 0);
        supportCoin = getIntent().getBooleanExtra("supportCoin", false);
        commitOrder(ruleId, activeType);
    }

    @Override
    protected int getTitleId() {
        return R.string.order_title;
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_order_purchase;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_purchase_view;
    }

    /**
     * Shows the amount to pay. For SPIKE it is the plain order points with the price prefix. For
     * other types the passed actuallyPrice is ignored and recomputed with calcPayPoints, then
     * shown as HTML: a black price followed by a grey note of the money value of the coins used.
     * total_txt receives priceStr, which for non-SPIKE is the bare formatted amount without
     * prefix.
     */
    final void updatePayPoints(double inputCoins,
                               double actuallyPrice,
                               double coinsToAmt,
                               int type,
                               double orderPoints,
                               double balancePoints) {
        // 结算价格
        TextView actuallyPriceTxt = findView(R.id.pay_points_txt);
        String priceStr = "";
        if (type == ActiveTypeEnum.SPIKE.getValue()) {
            priceStr = String.format(mContext.getString(R.string.formatted_prefix_price), String.valueOf(orderPoints));
            actuallyPriceTxt.setText(priceStr);
        } else {
            actuallyPrice = calcPayPoints(orderPoints,
                    inputCoins,
                    coinsToAmt,
                    balancePoints);
            priceStr = formatPayPoint(actuallyPrice);
            StringBuffer priceBuilder = new StringBuffer()
                    .append("<font color=\"#000000\">" + String.format(mContext.getString(R.string.formatted_prefix_price), priceStr) + "</font>")
                    .append("<font color=\"#999999\">(\u5df2\u62b5\u6263" + deductPoints(inputCoins, coinsToAmt) + "\u5143)");
            actuallyPriceTxt.setText(Html.fromHtml(priceBuilder.toString()));
        }
        TextView totalPriceTxt = findView(R.id.total_txt);
        totalPriceTxt.setText(priceStr);
    }

    /**
     * Makes a black 12sp full-width line of text. Its top and bottom margins come from
     * ScreenUtils.getUiWidth(mContext, 5), so a caller only has to add it to a LinearLayout.
     */
    protected TextView createOrderInfo(String title) {
        TextView t = new TextView(mContext);
        t.setTextColor(Color.BLACK);
        t.setTextSize(12);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtils.getUiWidth(mContext, 5);
        params.bottomMargin = ScreenUtils.getUiWidth(mContext, 5);
        t.setLayoutParams(params);
        t.setText(title);
        return t;
    }

    /**
     * Releases the RxBus address subscription so events no longer reach a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DisposableUtils.remove(mAddressDisposable);
    }

    /**
     * The extra keys here must match the ones initView reads: ruleId, type and supportCoin.
     */
    public static void toActivity(Context context, long id, int type, boolean supportCoin) {
        Intent intent = new Intent();
        intent.setClass(context, OrderPurchaseActivity.class);
        intent.putExtra("ruleId", id);
        intent.putExtra("type", type);
        intent.putExtra("supportCoin", supportCoin);
        context.startActivity(intent);
    }
}
