/*
 * A dialog for choosing a shipping address and submitting it, either to grant a task prize (taskId
 * set) or to ship blind-box order items (ids set). onCreate binds the views, wires the close and
 * submit buttons, and subscribes to AddressInfo events on RxBus. It then calls getData, which
 * shows either the address passed to the constructor or the user's default address fetched from
 * the server. selectedAddress is the shared state. The constructor, getData and the bus handler
 * each write it, and submit reads it. Whether ids is null decides which request and parameter key
 * submit uses.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.bean.OrderDetailBean;
import com.obsavio.brisavan.ui.bean.RecoveryBean;
import com.obsavio.brisavan.ui.profile.AddressActivity;
import com.obsavio.brisavan.ui.widget.ToastUtil;
import com.brisavan.data.model.JsonBean;
import com.brisavan.data.model.user.AddressInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the user's default address, lets them pick another one, and submits the chosen address
 * with taskId to grant the task prize.
 * Built with the ids of blind-box order items instead, it starts from the order's address when
 * there is one and ships those items to the chosen address.
 */
public class AddressSelectDialog extends Dialog {

    /**
     * View references are assigned in onCreate, so they are null until the dialog is created;
     * getData and loadAddressView must not run earlier.
     */
    TextView defaultTag;
    TextView addressView;
    TextView detailView;
    TextView nameView;
    LinearLayout emptyView;
    LinearLayout addressLayout;

    /**
     * Kept to launch AddressActivity when the address area or the empty view is tapped.
     */
    private Context context;
    /**
     * Set only by the task constructor; stays null in order mode.
     */
    private String taskId;
    /**
     * A non-null value switches submit to the order request with the "ids" key; null means task
     * mode.
     */
    private String ids;
    /**
     * The address that submit will send. Its id becomes address_id.
     */
    private OrderDetailBean.AddressArrBean selectedAddress;
    private TaskListener taskListener;

    /**
     * RxBus subscription for picked addresses, disposed when the dialog is dismissed.
     */
    private Disposable subscription;

    /**
     * Callback run after a successful submit, once the dialog has been dismissed.
     */
    public interface TaskListener {
        void setNoticeListener();
    }

    /**
     * Task mode: ids stays null, so submit sends {"id": taskId} to grantTaskPrize.
     */
    public AddressSelectDialog(@NonNull Context context, String taskId) {
        super(context);
        this.context = context;
        this.taskId = taskId;
    }

    /**
     * ids is the comma-separated item id list, such as "7,9,". address may be null, and then the
     * default address is loaded as for a task prize.
     */
    public AddressSelectDialog(@NonNull Context context, String ids, OrderDetailBean.AddressArrBean address) {
        super(context);
        this.context = context;
        this.ids = ids;
        this.selectedAddress = address;
    }

    /**
     * Fills the address area. It returns at once with a preset address. Otherwise it posts user_id
     * and waits for the default address. A status other than SUCCESS changes nothing, and network
     * errors are only printed.
     */
    private void getData() {
        // An address handed in by the constructor is shown instead of asking for the default.
        if (selectedAddress != null) {
            addressLayout.setVisibility(View.VISIBLE);
            loadAddressView(selectedAddress);
            return;
        }
        Map<String, String> mapParmas = new HashMap<>();
        mapParmas.put("user_id", String.valueOf(AppContext.user().getUserId()));
        AppContext.http().getdefaultList(AppContext.http().createBody(mapParmas))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<JsonBean<OrderDetailBean.AddressArrBean>>() {
                    @Override
                    public void accept(JsonBean<OrderDetailBean.AddressArrBean> dataJsonBean) throws Exception {
                        if (dataJsonBean.getStatus() == JsonBean.SUCCESS) {
                            selectedAddress = dataJsonBean.getData();
                            // A successful reply with no data means the user has no default
                            // address, so the empty view offers to pick one.
                            if (selectedAddress == null) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                addressLayout.setVisibility(View.VISIBLE);
                                loadAddressView(selectedAddress);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Renders an address. is_default "1" shows the default tag. Province, city and area are joined
     * with no separator, so "A", "B", "C" show as "ABC". Name and mobile are separated by three
     * spaces.
     */
    private void loadAddressView(OrderDetailBean.AddressArrBean bean) {
        defaultTag.setVisibility("1".equals(bean.getIs_default()) ? View.VISIBLE : View.GONE);
        addressView.setText(bean.getProvince() + bean.getCity() + bean.getArea());
        detailView.setText(bean.getAddress());
        nameView.setText(bean.getName() + "   " + bean.getMobile());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_address_select);

        setCancelable(false);
        setCanceledOnTouchOutside(true);

        // Disposing the bus subscription on dismiss stops later address events from updating this
        // closed dialog's views.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DisposableUtils.remove(subscription);
            }
        });

        // A transparent window background lets the layout's own background and shape show.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.CENTER);

        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit refuses to send without an address and shows a prompt instead.
                if (selectedAddress == null) {
                    ToastUtil.show("请选择地址");
                    return;
                }
                Map<String, String> mapParmas = new HashMap<>();
                // The key and value follow the mode. For ids "7,9," the body holds "ids" = "7,9,".
                // With ids null it holds "id" = taskId.
                mapParmas.put(ids != null ? "ids" : "id", ids != null ? ids : taskId);
                mapParmas.put("address_id", selectedAddress.getId());
                mapParmas.put("user_id", String.valueOf(AppContext.user().getUserId()));
                // The server message is shown whatever the status. The dialog closes and the
                // listener is told only on status 200. taskListener is called without a null
                // check, so setItemListener must run before a successful submit.
                // Blind-box items are shipped through the order call, task prizes granted.
                (ids != null ? AppContext.http().setInsert(AppContext.http().createBody(mapParmas))
                        : AppContext.http().grantTaskPrize(AppContext.http().createBody(mapParmas)))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxTransformers.exceptionTransformer())
                        .subscribe(new Consumer<JsonBean<RecoveryBean>>() {
                            @Override
                            public void accept(JsonBean<RecoveryBean> dataJsonBean) throws Exception {
                                ToastUtil.show(dataJsonBean.getMsg());
                                if (dataJsonBean.getStatus() == JsonBean.SUCCESS) {
                                    dismiss();
                                    taskListener.setNoticeListener();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        });

        // The views are bound here, before the bus subscription and getData, because both of those
        // update these views.
        emptyView = findViewById(R.id.ll_empty);
        defaultTag = findViewById(R.id.tv_default);
        addressLayout = findViewById(R.id.ll_addressedit);
        addressView = findViewById(R.id.tv_addressview);
        detailView = findViewById(R.id.tv_detailview);
        nameView = findViewById(R.id.tv_nameview);

        // Tapping the shown address or the empty view opens AddressActivity with true, and the
        // result comes back through the bus subscription below.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.toActivity(context, true);
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.toActivity(context, true);
            }
        });

        // Each AddressInfo from the bus replaces selectedAddress. A null value shows the empty
        // view instead.
        subscription = RxBus.getDefault()
                .toObservable(AddressInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddressInfo>() {
                    @Override
                    public void accept(AddressInfo addressInfo) throws Exception {
                        if (addressInfo == null) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            addressLayout.setVisibility(View.VISIBLE);
                            // The bus model is copied into a new AddressArrBean. The id becomes a
                            // string and isDefault becomes "1" or "0", so loadAddressView's
                            // default-tag check and submit's address_id work the same for both
                            // sources.
                            selectedAddress = new OrderDetailBean.AddressArrBean();
                            selectedAddress.setId(String.valueOf(addressInfo.getId()));
                            selectedAddress.setIs_default(addressInfo.isDefault() ? "1" : "0");
                            selectedAddress.setProvince(addressInfo.getProvince());
                            selectedAddress.setCity(addressInfo.getCity());
                            selectedAddress.setArea(addressInfo.getArea());
                            selectedAddress.setAddress(addressInfo.getAddress());
                            selectedAddress.setName(addressInfo.getName());
                            selectedAddress.setMobile(addressInfo.getMobile());
                            loadAddressView(selectedAddress);
                        }
                    }
                });

        // Runs last so that the views and listeners exist before the address is shown.
        getData();
    }

    public void setItemListener(TaskListener listener) {
        this.taskListener = listener;
    }
}
