/*
 * Lets the user send feedback: a remark plus up to three images. initView wires the image picker
 * and the submit button. The picker's result comes back through onActivityResult, which stores the
 * picked items in mCurPictureList and puts their paths into uploadImageList. When the picker is
 * opened again, those stored items are passed back to PictureUtils, each marked by whether the
 * upload list still holds its path. Submitting strips spaces, rejects an empty remark, and posts
 * the remark and image list through onFeedback, which closes the screen on success.
 */
package com.obsavio.brisavan.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.base.ExtTitleActivity;
import com.obsavio.brisavan.ui.widget.UploadImageList;
import com.brisavan.data.model.ImageInfo;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.PictureUtils;
import com.brisavan.util.StringUtils;

import devin.com.picturepicker.javabean.PictureItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;

public class FeedbackActivity extends ExtTitleActivity {

    private EditText contentEt;
    private UploadImageList uploadImageList;

    /**
     * Items from the latest picker result; null until the first successful pick and replaced as a
     * whole by each later one.
     */
    private List<PictureItem> mCurPictureList;

    public static void toActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getSubviewId() {
        return R.layout.activity_profile_feedback;
    }

    @Override
    protected int getTitleId() {
        return R.string.profile_feedback;
    }

    @Override
    protected void initView(View view) {
        contentEt = F(view,R.id.content_et);
        uploadImageList = view.findViewById(R.id.uploadimage);
        // This limit and the defaultOptions(3) passed when the picker opens go together, so change
        // both at once.
        uploadImageList.setMaxCount(3);
        uploadImageList.setOnUploadListener(new UploadImageList.OnChooseListener() {
            @Override
            public void onChooseFile() {

                // Before reopening the picker, each earlier pick is handed back to PictureUtils
                // with a flag set by isSelected, so an image the user has since removed from the
                // upload list is passed with false.
                if (mCurPictureList != null) {
                    for (PictureItem item : mCurPictureList) {
                        if (isSelected(uploadImageList.getImageList(), item.pictureAbsPath))
                            PictureUtils.addPicture(item, true);
                        else
                            PictureUtils.addPicture(item, false);
                    }
                }

                PictureUtils.takePhoto(FeedbackActivity.this, PictureUtils.takePhotoRequestCode, PictureUtils.defaultOptions(3));
            }
        });
        F(view,R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace strips every plain space, so a remark of only spaces counts as empty,
                // and inner spaces are also lost: "a b" is sent as "ab".
                String remark = contentEt.getText().toString().replace(" ", "");
                if (StringUtils.isEmpty(remark)) {
                    showToast("请描述您的建议或问题");
                    return;
                }
                onFeedback(remark,uploadImageList.getImageList());
            }
        });
    }

    /**
     * Scans the whole list without stopping early and returns true if any entry's local path
     * equals path; equals is called on getLocalPath(), so every entry needs a non-null local path.
     */
    private boolean isSelected(List<ImageInfo> imageInfos, String path) {
        boolean result = false;
        for (ImageInfo info : imageInfos) {
            if (info.getLocalPath().equals(path))
                result = true;
        }
        return result;
    }

    private void onFeedback(String remark, List<ImageInfo> imageInfos) {

        Map<String, Object> map = new HashMap<>();
        map.put("remark", remark);
        // The ImageInfo list goes into the request body under this key, next to the remark.
        map.put("adviseAttchList", imageInfos);

        // No observeOn is set here, so both callbacks run on whatever thread the commitFeedback
        // observable emits on.
        AppContext.http().commitFeedback(AppContext.http().createBody(map), AppContext.user().getToken())
                .subscribe(new Consumer<ExtResult>() {
                    @Override
                    public void accept(ExtResult extResult) throws Exception {
                        // On success the screen closes. Otherwise getD() is shown and the form
                        // stays filled in, so the user can try again.
                        if (extResult.getC() == ExtResult.SUCCESS) {
                            showToast("提交成功");
                            FeedbackActivity.this.finish();
                        } else {
                            showToast(extResult.getD());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null intent returns before the codes are checked, so a picker that returns no data
        // leaves the current images as they are.
        if (data == null)
            return;

        if (requestCode == PictureUtils.takePhotoRequestCode && resultCode == RESULT_OK) {

            // Unchecked cast; this extra key must match the one the picker writes its selection
            // under.
            mCurPictureList = (List<PictureItem>) data.getSerializableExtra("extra_result_pick_pictures");

            List<String> picturePaths = new ArrayList<>();
            for (PictureItem item : mCurPictureList) {
                picturePaths.add(item.pictureAbsPath);
            }

            // Paths are handed over in the order the picker returned them.
            uploadImageList.setLocalImage(picturePaths);

        }
    }
}
