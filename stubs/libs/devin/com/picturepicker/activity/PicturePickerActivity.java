// Stand-in for the picture picker's pick screen (devin.com.picturepicker, not served here): a grid
// of the device's pictures (MediaStore), optionally led by a camera cell; a tap selects (single
// mode returns at once), "完成" returns the selection as extra "extra_result_pick_pictures"
// (ArrayList<PictureItem>). A camera photo is saved to the cache dir and returned at once.
package devin.com.picturepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.PickOptions;
import unnamed.PicturePickerManager;

public class PicturePickerActivity extends Activity {
    public static final String EXTRA_OPTIONS = "pick_options";
    public static final String EXTRA_RESULT = "extra_result_pick_pictures";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;

    private PickOptions options;
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<PictureItem> picked = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = (PickOptions) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        if (options == null) {
            options = new PickOptions.Builder().build();
        }
        if (options.justTakePhoto) {
            openCamera();
            return;
        }
        if (options.multiMode) {
            picked.addAll(PicturePickerManager.getInstance().getSelected());
        }
        done = new TextView(this);
        done.setGravity(Gravity.END);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(v -> finishWithResult());
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size() + (options.showCamera ? 1 : 0);
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PicturePickerActivity.this);
                view.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String path = path(position);
                if (path == null) {
                    view.setImageResource(android.R.drawable.ic_menu_camera);
                    view.setPadding(0, 0, 0, 0);
                } else {
                    Glide.with(PicturePickerActivity.this).load(new File(path)).into(view);
                    boolean on = indexOf(path) >= 0;
                    view.setPadding(on ? 8 : 0, on ? 8 : 0, on ? 8 : 0, on ? 8 : 0);
                }
                view.setBackgroundColor(Color.rgb(0x33, 0x99, 0xff));
                return view;
            }
        };
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = path(position);
            if (path == null) {
                openCamera();
            } else {
                toggle(path);
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        updateDone();
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        } else {
            loadPictures();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPictures();
        }
    }

    private void loadPictures() {
        paths.clear();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && (options.selectGif || !"image/gif".equals(cursor.getString(1)))) {
                    paths.add(path);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** null for the camera cell. */
    private String path(int position) {
        int index = options.showCamera ? position - 1 : position;
        return index < 0 ? null : paths.get(index);
    }

    private int indexOf(String path) {
        for (int i = 0; i < picked.size(); i++) {
            if (path.equals(picked.get(i).pictureAbsPath)) {
                return i;
            }
        }
        return -1;
    }

    private void toggle(String path) {
        int index = indexOf(path);
        if (!options.multiMode) {
            picked.clear();
            picked.add(new PictureItem(path));
            finishWithResult();
            return;
        }
        if (index >= 0) {
            picked.remove(index);
        } else if (picked.size() >= options.pickMaxCount) {
            Toast.makeText(this, "最多选择" + options.pickMaxCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            picked.add(new PictureItem(path));
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + picked.size() + "/" + (options.multiMode ? options.pickMaxCount : 1) + ")");
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            if (options.justTakePhoto) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (photo != null) {
            File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream stream = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                if (!options.multiMode) {
                    picked.clear();
                } else if (!picked.isEmpty() && picked.size() >= options.pickMaxCount) {
                    picked.remove(0);
                }
                picked.add(new PictureItem(file.getAbsolutePath()));
                finishWithResult();
                return;
            } catch (IOException e) {
                Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        if (options.justTakePhoto) {
            finish();
        }
    }

    private void finishWithResult() {
        PicturePickerManager.getInstance().setSelected(picked);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, picked));
        finish();
    }
}
