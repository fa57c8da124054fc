/*
 * Merchant application form made of five tiles. Tapping a tile opens an EditDialogFragment
 * prefilled with that tile's current tags, and the dialog's value is written back into the same
 * tile. The tiles' tags are the only place the form's state lives. The commit button runs
 * commitRequest, which checks the tiles in order and then posts all five values with the user's
 * token. A successful post only shows a toast and leaves the screen open.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;
import com.obsavio.brisavan.ui.widget.TileGroupView;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class MerchantActivity extends ExtTitleActivity {

    /**
     * Package-private tile fields, bound in initView; each tile's tags hold its current value and
     * its hint doubles as the validation message.
     */
    TileGroupView categoryTgv;
    TileGroupView brandTgv;
    TileGroupView productTgv;
    TileGroupView nameTgv;
    TileGroupView phoneTgv;

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MerchantActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_merchant;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_merchant;
    }

    @Override
    protected void initView(View view) {
        categoryTgv = F(view,R.id.tv1);
        categoryTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current tags are passed in so the dialog opens with the existing value, and
                // onValue replaces the tile's tags with whatever the dialog returns.
                EditDialogFragment.toEditActivity(mContext, categoryTgv.getTags(), 1, "请输入您的类目", "您的类目", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        categoryTgv.setTags(editString);
                    }
                });
            }
        });
        brandTgv = F(view,R.id.tv2);
        brandTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.toEditActivity(mContext, brandTgv.getTags(), 1, "请输入品牌名称", "品牌名称", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        brandTgv.setTags(editString);
                    }
                });
            }
        });
        productTgv = F(view,R.id.tv3);
        productTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.toEditActivity(mContext, productTgv.getTags(), 1, "请输入商品名称", "商品名称", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        productTgv.setTags(editString);
                    }
                });
            }
        });
        nameTgv = F(view,R.id.tv4);
        nameTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.toEditActivity(mContext, nameTgv.getTags(), 1, "请输入您的姓名", "姓名", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        nameTgv.setTags(editString);
                    }
                });
            }
        });
        phoneTgv = F(view,R.id.tv5);
        phoneTgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone tile passes 3 rather than 1 as the third argument and uses the
                // overload with the extra int 11.
                EditDialogFragment.toEditActivity(mContext, phoneTgv.getTags(), 3, "请输入您的手机号", "手机号", 11, new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        phoneTgv.setTags(editString);
                    }
                });
            }
        });
        // The button does no checks of its own; all validation happens in commitRequest.
        F(view,R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitRequest();
            }
        });
    }

    /**
     * Tiles are checked from category to phone. The first empty one shows its own hint as the
     * toast and stops, so the user fixes one field at a time.
     */
    private void commitRequest() {
        if(StringUtils.isEmpty(categoryTgv.getTags()))
        {
            showToast(categoryTgv.getHint());
            return;
        }
        if(StringUtils.isEmpty(brandTgv.getTags()))
        {
            showToast(brandTgv.getHint());
            return;
        }
        if(StringUtils.isEmpty(productTgv.getTags()))
        {
            showToast(productTgv.getHint());
            return;
        }
        if(StringUtils.isEmpty(nameTgv.getTags()))
        {
            showToast(nameTgv.getHint());
            return;
        }
        if(StringUtils.isEmpty(phoneTgv.getTags()))
        {
            showToast(phoneTgv.getHint());
            return;
        }

        // Keys are paired with tiles as follows: typeName with the category tile, productName with
        // the brand tile, name with the product tile, concatName with the name tile, and phone
        // with the phone tile. Keep this pairing when editing.
        Map<String, Object> map = new HashMap<>();

        map.put("typeName", categoryTgv.getTags());
        map.put("productName", brandTgv.getTags());
        map.put("name", productTgv.getTags());
        map.put("concatName", nameTgv.getTags());
        map.put("phone", phoneTgv.getTags());
        // No observeOn is set, so the callbacks run on the thread the supplierSave observable
        // emits on.
        AppContext.http().supplierSave(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        // After success the activity stays open with the values still filled in,
                        // so tapping commit again sends the same data again.
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            showToast("提交成功");
                        } else {
                            showToast(extResult.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, so the user sees no message when the request
                        // errors.
                        throwable.printStackTrace();
                    }
                });
    }
}
