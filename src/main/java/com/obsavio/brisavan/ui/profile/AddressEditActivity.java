/*
 * Creates or edits one delivery address. The caller passes an AddressInfo (null for a new one) and
 * the number of existing addresses. onCreate fills the tiles from that object, sets the title and
 * decides whether the default switch is locked. Each tile opens either EditDialogFragment or a
 * city picker, and the returned value is written into mTargetInfo and shown on the tile. The
 * confirm button checks mTargetInfo, then sends newAddress with an explicit field map in create
 * mode or updateAddress with the whole object in edit mode, and closes the screen on success.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;
import com.obsavio.brisavan.ui.widget.TileGroupView;
import com.kongzue.dialogx.citypicker.CityPickerDialog;
import com.kongzue.dialogx.citypicker.interfaces.OnCitySelected;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class AddressEditActivity extends ExtTitleActivity {

    private TileGroupView addressTgv, address1Tgv, nameTgv, phoneTgv;
    Switch status_default;
    /**
     * The address being edited: the same object as mInfo in edit mode, or a fresh AddressInfo in
     * create mode. Every tile callback writes into it.
     */
    private AddressInfo mTargetInfo;

    /**
     * Null exactly when a new address is being created; the confirm handler uses this to choose
     * between the create and update calls.
     */
    private AddressInfo mInfo;

    @Override
    protected int getSubviewId() {
        return R.layout.activity_address_edit;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInfo = (AddressInfo) getIntent().getSerializableExtra("info");
        mTargetInfo = mInfo;
        // Edit mode fills each tile from the passed object. These reads use fields that initView
        // assigns, so initView must have run before this point.
        if (mInfo != null) {
            setTitle(getString(R.string.title_activity_address_edit));
            nameTgv.setTags(mTargetInfo.getName());
            phoneTgv.setTags(mTargetInfo.getMobile());
            addressTgv.setTags(mTargetInfo.getProvince() + mTargetInfo.getCity() + mTargetInfo.getArea());
            address1Tgv.setTags(mTargetInfo.getAddress());
            status_default.setChecked(mTargetInfo.isDefault());
            // An address that is already the default keeps its switch locked on, so it cannot be
            // unset here.
            if(mTargetInfo.isDefault())
                status_default.setClickable(false);
        } else {
            setTitle("新建收货地址");
            mTargetInfo = new AddressInfo();
        }
        // A count of 0, or a missing extra, means this will be the user's only address, so it is
        // forced to be the default and the switch is locked. For example, AddressActivity passes 0
        // when its list is empty.
        if(getIntent().getIntExtra("num",0) == 0)
        {
            status_default.setChecked(true);
            status_default.setClickable(false);
        }
    }

    @Override
    protected void initView(View parentView) {
        nameTgv = findView(parentView, R.id.nameTgv);
        status_default = findView(parentView, R.id.status_default);
        nameTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.EditData data = new EditDialogFragment.EditData();
                data.setTitle("收货人姓名");
                data.setHint("请输入收货人姓名");
                data.setValue(mTargetInfo.getName());
                data.setInputType(InputType.TYPE_CLASS_TEXT);
                // onValueListener is one static slot shared by all tiles. Each tile overwrites it
                // just before opening the dialog, so the returned value goes to the tile that was
                // tapped last.
                EditDialogFragment.onValueListener = new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        mTargetInfo.setName(value);
                        nameTgv.setTags(value);
                    }
                };
                EditDialogFragment.toActivity(mContext, data);
            }
        });
        phoneTgv = findView(parentView, R.id.phoneTgv);
        phoneTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.EditData data = new EditDialogFragment.EditData();
                data.setTitle("联系电话");
                data.setHint("请填写联系电话");
                data.setValue(mTargetInfo.getMobile());
                data.setInputType(InputType.TYPE_CLASS_PHONE);
                data.setMaxEms(11);
                EditDialogFragment.onValueListener = new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        mTargetInfo.setMobile(value);
                        phoneTgv.setTags(value);
                    }
                };
                EditDialogFragment.toActivity(mContext, data);
            }
        });


        addressTgv = findView(parentView, R.id.addressTgv);
        addressTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityPickerDialog.build()
                        .show(new OnCitySelected() {
                            @Override
                            public void onSelect(String code, String provinceName, String cityName, String areaName) {
                                // The tile shows the three parts separated by spaces, while the
                                // stored fields keep them apart.
                                addressTgv.setTags(provinceName + " " + cityName + " " + areaName);
                                mTargetInfo.setProvince(provinceName);
                                mTargetInfo.setCity(cityName);
                                mTargetInfo.setArea(areaName);
                                // allAddress is built from the new region plus the detail address
                                // held at this moment. For example, province P, city C, area A and
                                // address Road 1 give PCARoad 1.
                                mTargetInfo.setAllAddress(provinceName + cityName + areaName + mTargetInfo.getAddress());
                            }
                        });
            }
        });

        address1Tgv = findView(parentView, R.id.address1Tgv);
        address1Tgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditDialogFragment.EditData data = new EditDialogFragment.EditData();
                data.setTitle("详细地址");
                data.setHint("请填写详细地址");
                data.setValue(mTargetInfo.getAddress());
                data.setInputType(InputType.TYPE_CLASS_TEXT);
                EditDialogFragment.onValueListener = new EditDialogFragment.OnValueListener() {
                    @Override
                    public void onValue(String value) {
                        mTargetInfo.setAddress(value);
                        address1Tgv.setTags(value);
                    }
                };
                EditDialogFragment.toActivity(mContext, data);
            }
        });

        findView(parentView, R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, so only one toast appears per
                // tap.
                if (StringUtils.isEmpty(mTargetInfo.getName())) {
                    showToast("请填写收货人姓名");
                    return;
                }

                // The phone number must be exactly 11 characters. A 10- or 12-character value gets
                // the same prompt as an empty one.
                if (StringUtils.isEmpty(mTargetInfo.getMobile()) || mTargetInfo.getMobile().length() != 11) {
                    showToast("请填写联系电话");
                    return;
                }

                // Only the province is checked because the picker sets province, city and area
                // together.
                if (StringUtils.isEmpty(mTargetInfo.getProvince())) {
                    showToast("请选择收货人所属区域");
                    return;
                }

                if (StringUtils.isEmpty(mTargetInfo.getAddress())) {
                    showToast("请填写详细地址");
                    return;
                }
                // Create mode sends an explicit map of seven fields, with isDefault taken from the
                // switch.
                if(mInfo == null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("isDefault", status_default.isChecked());
                    map.put("province", mTargetInfo.getProvince());
                    map.put("city", mTargetInfo.getCity());
                    map.put("area", mTargetInfo.getArea());
                    map.put("name", mTargetInfo.getName());
                    map.put("mobile", mTargetInfo.getMobile());
                    map.put("address", mTargetInfo.getAddress());
                    AppContext.http().newAddress(AppContext.http().createBody(map), AppContext.user().getToken())
                            .subscribe(new Consumer<ExtResult>() {
                                @Override
                                public void accept(ExtResult result) throws Exception {
                                    if (result.getC() == ExtResult.SUCCESS) {
                                        showToast("添加成功");
                                        // finish returns to the list screen, whose onResume
                                        // reloads the list and shows the new entry.
                                        finish();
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
                } else{
                    mTargetInfo.setDefault(status_default.isChecked());
                    // Edit mode converts mTargetInfo to JSON and back into a Map with Gson, so
                    // every field Gson serialises from the object goes into the request body.
                    Map<String,Object> map = new Gson().fromJson(new Gson().toJson(mTargetInfo), Map.class);
                    AppContext.http().updateAddress(AppContext.http().createBody(map), AppContext.user().getToken())
                            .subscribe(new Consumer<ExtResult>() {
                                @Override
                                public void accept(ExtResult result) throws Exception {
                                    if (result.getC() == ExtResult.SUCCESS) {
                                        showToast("修改成功");
                                        finish();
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

            }
        });
    }

    /**
     * info may be null for create mode. num is the caller's current address count and is used only
     * for the default-switch rule in onCreate.
     */
    public static void toActivity(Context context, AddressInfo info, int num) {
        Intent intent = new Intent();
        intent.setClass(context, AddressEditActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("num",num);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleId() {
        return R.string.title_activity_address_edit;
    }
}
