/*
 * Static Glide helpers that load an image URL into an ImageView, each with a preset transform, a
 * placeholder and error image, high priority and automatic disk caching. Most requests are bound
 * to the application context, not to the caller's context. showImg instead uses the caller's
 * context, after isValidContext accepts it, and passes the decoded bitmap to an ImageCallback. The
 * two-argument loadImage creates its own ImageView and, once the image arrives, sets the view's
 * height so the image keeps its aspect ratio across the full screen width.
 */
package com.brisavan.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.obsavio.brisavan.R;

import xyz.mxlei.mvvmx.base.BaseApplication;

public class ImageLoader {

    /**
     * A null context is rejected. An Activity is rejected once it is destroyed or finishing. Any
     * other non-null context is accepted.
     */
    public static boolean isValidContext(Context maybeActivityContext) {
        if (maybeActivityContext == null) {
            return false;
        }
        if (maybeActivityContext instanceof Activity) {
            final Activity activity = (Activity) maybeActivityContext;
            // Activity.isDestroyed exists only from API 17, so on older devices an Activity passes
            // without this check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }


    public static void loadAvatar(final Context context, final ImageView view, String imgUrl) {
        // The two transforms run in the listed order, and the same drawable is shown while loading
        // and on failure.
        RequestOptions options = new RequestOptions()
               .transforms(new CircleCrop(), new CenterCrop())
                     .placeholder(R.drawable.nohead).error(R.drawable.nohead)
                     .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // Binding to the application context ties the request to the application's lifecycle
        // rather than to an activity's.
        RequestBuilder<Drawable> builder = Glide.with(BaseApplication.getInstance().getApplicationContext()).load(imgUrl).apply(options);

        builder.into(view);
    }

    public static void loadCenterInside(final Context context, final ImageView view, String imgUrl) {
        // CenterInside scales the image to fit inside the view without cropping and keeps its
        // aspect ratio.
        RequestOptions options = new RequestOptions()
                .transform(new CenterInside())
                .placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        RequestBuilder<Drawable> builder = Glide.with(BaseApplication.getInstance().getApplicationContext()).load(imgUrl).apply(options);

        builder.into(view);
    }

    public static void loadCircle(final Context context, final ImageView view, String imgUrl) {
        // The image is cropped to fill the view, then its corners are rounded with a fixed 7-pixel
        // radius. dontAnimate replaces the placeholder without a transition.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(7))
                .dontAnimate()
                .placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        RequestBuilder<Drawable> builder = Glide.with(BaseApplication.getInstance().getApplicationContext()).load(imgUrl).apply(options);

        builder.into(view);
    }

    public static void loadImage(final Context context, final ImageView view, String imgUrl) {
        // CenterCrop fills the whole view and cuts off whatever overflows.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop())
                .placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        RequestBuilder<Drawable> builder = Glide.with(BaseApplication.getInstance().getApplicationContext()).load(imgUrl).apply(options);
        builder.into(view);
    }

    /**
     * Description: 加载圆角图片
     */
    public static void loadRounding(final Context context, final ImageView view, String imgUrl, int radius) {
        // The radius is in pixels and is applied after CenterCrop, so it rounds the corners of the
        // already cropped bitmap.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(radius))
                .dontAnimate()
                .placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

        RequestBuilder<Drawable> builder = Glide.with(BaseApplication.getInstance().getApplicationContext()).load(imgUrl).apply(options);

        builder.into(view);
    }

    /**
     * 从网络获取图片
     */
    public static void showImg(final Context context, String imgUrl, final ImageView view, final ImageCallback callback) {
        // The caller's context is only used when it is live, because Glide.with throws for a
        // destroyed activity.
        if (isValidContext(context)) {
            Glide.with(context).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>() {
                //图片网络加载资源准备完成回调，bitmap图片资源，transition为bitmap图片加载动画
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {

                    // view may be null, so the method can fetch a bitmap only for the callback,
                    // which is invoked on every successful load and so must be non-null.
                    if (view != null) {
                        view.setImageBitmap(bitmap);
                    }
                    //调用我们自定义的接口回调获取bitmap对象
                    callback.onGet(bitmap);
                }
            });
        } else {
            // No callback fires when the context is rejected.
            Log.i("zmh", "Picture loading failed,context is null");
        }
    }

    /**
     * 网络图片回调接口
     */
    public interface ImageCallback {
        /**
         * 回调获取到bitmap
         */
        void onGet(Bitmap bitmap);
    }

    public static ImageView loadImage(final Context context, String imgUrl) {
        ImageView imgView= new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // SIZE_ORIGINAL keeps the decoded bitmap at its source dimensions, so the width and height
        // read below are the image's own.
        Glide.with(BaseApplication.getInstance().getApplicationContext()).asBitmap().load(imgUrl).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int oW=resource.getWidth();
                int oH=resource.getHeight();
                // With a 1080-pixel screen and a 540x300 image, toH = 1080*300/540 = 600.
                // Multiplying before dividing keeps integer precision.
                int toW= ScreenUtils.getScreenWidth(context);
                // scale the height so the image fills the screen width
                int toH=toW*oH/oW;
                ViewGroup.LayoutParams layoutParams=imgView.getLayoutParams();
                // A newly created ImageView has no layout params until it is added to a parent, so
                // the height is applied only if the caller has attached it by the time the bitmap
                // arrives.
                if(layoutParams!=null){
                    layoutParams.height=toH;
                    imgView.setLayoutParams(layoutParams);
                }
                // The same URL is requested again, this time with the view itself as the target,
                // so Glide sizes and displays it there.
                Glide.with(BaseApplication.getInstance().getApplicationContext())
                        .asBitmap()
                        .load(imgUrl)
                        .into(imgView);
            }
        });
        // The view is returned at once, before either load completes, and its height changes
        // later.
        return imgView;
    }
}
