/*
 * Static helpers around the picture picker library. Option objects built here are passed to
 * takePhoto, which hands them with a request code to the shared PicturePickerManager instance.
 * cropPhoto opens the crop screen for one picked item. addPicture and clearList change the
 * selection held by that same manager.
 */
package com.brisavan.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import devin.com.picturepicker.activity.PictureCropActivity;
import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.CropOptions;
import devin.com.picturepicker.options.PickOptions;
import devin.com.picturepicker.view.CropImageView;

import unnamed.PicturePickerManager;

public class PictureUtils {
    /**
     * Request codes offered for callers; takePhoto's parameter of the same name hides this field,
     * so it only applies if a caller passes it in.
     */
    public static int takePhotoRequestCode = 0x2001;
    public static int cropRequestCode = 0x2002;

    /**
     * isAdd chooses between adding the item to the manager's shared selection and removing it.
     */
    public static void addPicture(PictureItem item, boolean isAdd){
        PicturePickerManager.getInstance().addOrRemovePicture(item, isAdd);
    }

    public static void clearList(){
        PicturePickerManager.getInstance().cleanData();
    }

    /**
     * @param justTakePhoto 是否不需要进入图片预览界面 true 选择时直接返回照片 false 是，会进入预览界面，可选择照片
     * @param multiMode     选择模式，单选或者多选
     * @param pickMaxCount  最多可选数量
     * @param canPreviewImg 拍照时，是否需要跳到裁剪界面
     * @param showCamera    照片选择时，是否需要第一个条目来展示相机
     * @param selectGif     是否支持gif
     */
    public static PickOptions createOptions(boolean justTakePhoto, boolean multiMode, int pickMaxCount, boolean canPreviewImg, boolean showCamera, boolean selectGif){
        // Arguments go to the setters in declared order; six positional booleans mean swapping two
        // still compiles.
        return new PickOptions.Builder()//照片选择配置项
                .setJustTakePhoto(justTakePhoto)//是否不需要进入图片预览界面 true 选择时直接返回照片 false 是，会进入预览界面，可选择照片
                .setMultiMode(multiMode)//选择模式，单选或者多选
                .setPickMaxCount(pickMaxCount)//最多可选数量
                .setCanPreviewImg(canPreviewImg)//拍照时，是否需要跳到裁剪界面
                .setShowCamera(showCamera)//照片选择时，是否需要第一个条目来展示相机
                .setSelectGif(selectGif)//是否支持gif
                .build();
    }


    public static void cropPhoto(Activity activity, PictureItem item, int requestCode){
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Output is fixed at 800 by 800, and both focus sides use the screen width, so a
        // 1080-pixel-wide screen gets a 1080 by 1080 frame whatever its height.
        CropOptions cropOptions = new CropOptions.Builder()//照片裁剪配置项
                .setOutPutX(800).setOutPutY(800)
                .setStyle(CropImageView.Style.RECTANGLE)//裁剪框的形状
                .setFocusWidth(metrics.widthPixels)//焦距框的宽度
                .setFocusHeight(metrics.widthPixels)//焦距框的高度
                .setSaveRectangle(false)//当焦距框为矩形的时候，裁剪出来的图是否是矩形（按照矩形的宽高比）
                .build();

        // item must be non-null, since its absolute path is read directly.
        PictureCropActivity.startPictureCropActivity(activity, item.pictureAbsPath, cropOptions, requestCode);
    }

    public static void takePhoto(Activity activity, int takePhotoRequestCode, PickOptions options){
        PicturePickerManager.getInstance().startPickPicture(activity, takePhotoRequestCode, options);
    }

    public static PickOptions defaultOptions(){
        // Multi-select up to nine, preview and camera tile on, GIFs off.
        return createOptions(false, true, 9, true, true, false);
    }
    public static PickOptions defaultOptions(int max){
        // Same defaults, with the caller's limit in place of nine.
        return createOptions(false, true, max, true, true, false);
    }
}
