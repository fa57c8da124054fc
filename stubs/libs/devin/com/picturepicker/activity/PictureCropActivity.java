// Stand-in for the picture picker's crop screen (devin.com.picturepicker, not served here): shows
// the picture under the CropOptions frame, and on "确定" writes the framed part, scaled to the
// output size, as a JPEG in the cache dir and returns its path as extra "cropImgPath".
package devin.com.picturepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import devin.com.picturepicker.options.CropOptions;
import devin.com.picturepicker.view.CropImageView;

public class PictureCropActivity extends Activity {
    public static final String EXTRA_RESULT = "cropImgPath";
    private static final String EXTRA_PATH = "crop_path";
    private static final String EXTRA_OPTIONS = "crop_options";

    private CropImageView cropView;
    private CropOptions options;

    public static void startPictureCropActivity(Activity activity, String path, CropOptions options, int requestCode) {
        Intent intent = new Intent(activity, PictureCropActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (CropOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        Bitmap bitmap = decode(getIntent().getStringExtra(EXTRA_PATH));
        if (options == null || bitmap == null) {
            Toast.makeText(this, "图片无法读取", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView = new CropImageView(this);
        cropView.setBackgroundColor(Color.BLACK);
        cropView.setFocus(options.focusWidth, options.focusHeight);
        cropView.setImageBitmap(bitmap);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.BLACK);
        bar.addView(button("取消", v -> finish()), new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(button("确定", v -> crop()), new LinearLayout.LayoutParams(0, -2, 1));
        FrameLayout root = new FrameLayout(this);
        root.addView(cropView, new FrameLayout.LayoutParams(-1, -1));
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(listener);
        return view;
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > 2048) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, o);
    }

    private void crop() {
        Bitmap part = cropView.getCropBitmap();
        if (part == null) {
            return;
        }
        int width = options.outPutX > 0 ? options.outPutX : part.getWidth();
        int height = options.saveRectangle || options.outPutY <= 0
                ? Math.round(width * (float) part.getHeight() / part.getWidth()) : options.outPutY;
        Bitmap out = Bitmap.createScaledBitmap(part, width, height, true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, file.getAbsolutePath()));
        finish();
    }
}
