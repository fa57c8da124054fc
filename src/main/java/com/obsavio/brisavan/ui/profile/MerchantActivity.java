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

/**
 * Supplier application form. All five tiles are required and each is edited through a dialog.
 */
public class MerchantActivity extends ExtTitleActivity {

    TileGroupView tv1;
    TileGroupView tv2;
    TileGroupView tv3;
    TileGroupView tv4;
    TileGroupView tv5;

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
        tv1 = (TileGroupView)F(view,R.id.tv1);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tile's current text seeds the dialog, so reopening it edits the last value
                // instead of starting blank.
                EditDialogFragment.toEditActivity(mContext, tv1.getTags(), 1, "请输入您的类目", "您的类目", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        tv1.setTags(editString);
                    }
                });
            }
        });
        tv2 = (TileGroupView)F(view,R.id.tv2);
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.toEditActivity(mContext, tv2.getTags(), 1, "请输入品牌名称", "品牌名称", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        tv2.setTags(editString);
                    }
                });
            }
        });
        tv3 = (TileGroupView)F(view,R.id.tv3);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.toEditActivity(mContext, tv3.getTags(), 1, "请输入商品名称", "商品名称", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        tv3.setTags(editString);
                    }
                });
            }
        });
        tv4 = (TileGroupView)F(view,R.id.tv4);
        tv4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditDialogFragment.toEditActivity(mContext, tv4.getTags(), 1, "请输入您的姓名", "姓名", new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        tv4.setTags(editString);
                    }
                });
            }
        });
        tv5 = (TileGroupView)F(view,R.id.tv5);
        tv5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other tiles, this one passes 3 and an extra 11 to the dialog.
                EditDialogFragment.toEditActivity(mContext, tv5.getTags(), 3, "请输入您的手机号", "手机号", 11, new EditDialogFragment.OnValueListener() {

                    @Override
                    public void onValue(String editString) {
                        tv5.setTags(editString);
                    }
                });
            }
        });
        F(view,R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitRequest();
            }
        });
    }

    /**
     * Tiles are checked in order from tv1 to tv5. The first empty one shows its own hint as the
     * toast and stops, so the user fixes one field at a time.
     */
    private void commitRequest() {
        if(StringUtils.isEmpty(tv1.getTags()))
        {
            showToast(tv1.getHint());
            return;
        }
        if(StringUtils.isEmpty(tv2.getTags()))
        {
            showToast(tv2.getHint());
            return;
        }
        if(StringUtils.isEmpty(tv3.getTags()))
        {
            showToast(tv3.getHint());
            return;
        }
        if(StringUtils.isEmpty(tv4.getTags()))
        {
            showToast(tv4.getHint());
            return;
        }
        if(StringUtils.isEmpty(tv5.getTags()))
        {
            showToast(tv5.getHint());
            return;
        }

        Map<String, Object> map = new HashMap<>();

        // The keys pair with the tiles as written: typeName with the category tile, productName
        // with the brand tile, name with the goods tile, concatName with the person's name tile,
        // and phone with the phone tile. Keep each key with its tile when reordering tiles.
        map.put("typeName", tv1.getTags());
        map.put("productName", tv2.getTags());
        map.put("name", tv3.getTags());
        map.put("concatName", tv4.getTags());
        map.put("phone", tv5.getTags());
        AppContext.http().supplierSave(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        // Unlike feedback, the screen stays open after success. Pressing submit
                        // again sends the same values once more.
                        if (extResult.getC() == 1) {
                            showToast("提交成功");
                        } else {
                            showToast(extResult.getD());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, and no toast appears.
                        throwable.printStackTrace();
                    }
                });
    }
}
