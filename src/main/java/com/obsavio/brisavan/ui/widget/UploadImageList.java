/*
 * Horizontal list of picked images followed by an add tile. Each picked local file is shown at
 * once, compressed with Luban and uploaded, and its server path is filled in when the upload
 * succeeds. The inner adapter owns the ImageData list; the add tile is the entry with id -9999,
 * which getItemViewType passes straight to onCreateViewHolder to choose its layout. Callers set
 * the tap listener with setOnUploadListener, pass chosen paths to setLocalImage and read results
 * back with getImageList.
 */
package com.obsavio.brisavan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsavio.brisavan.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brisavan.data.model.FileInfo;
import com.brisavan.data.model.ImageInfo;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.util.ImageLoader;
import com.brisavan.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import unnamed.AppContext;
import io.reactivex.functions.Consumer;
import unnamed.AppLogger;

public class UploadImageList extends RecyclerView {
    public interface OnChooseListener {
        void onChooseFile();
    }

    private ImageAdapter imageAdapter;

    public UploadImageList(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UploadImageList(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UploadImageList(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Starts with only the add tile, so an empty list still offers a way to pick images.
     */
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        setOverScrollMode(OVER_SCROLL_NEVER);
        imageAdapter = new ImageAdapter(context);
        setAdapter(imageAdapter);

        imageAdapter.addDefaultItem();
    }

    /**
     * On a SUCCESS code the returned path is stored as the entry's url and the list refreshes. Any
     * other code, or an error, leaves url null.
     */
    private void uploadImage(ImageData data, final File file) {
        AppContext.http().uploadFile(AppContext.http().createFile(file))
                .subscribe(new Consumer<ExtResult<FileInfo>>() {
                    @Override
                    public void accept(ExtResult<FileInfo> result) throws Exception {
                        if (result.getC() != ExtResult.SUCCESS || data == null) {
                            return;
                        }
                        data.setUrl(result.getR().getPath());
                        imageAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Builds one ImageInfo per picked image and skips the add tile. path is the upload url, which
     * stays null until that image's upload has finished, and localPath is the original file path.
     */
    public List<ImageInfo> getImageList() {
        List<ImageInfo> imageInfoArrayList = new ArrayList<>();
        for (UploadImageList.ImageData data : imageAdapter.getDataList()) {
            if (data.getId() != -9999) {
                ImageInfo info = new ImageInfo();
                info.setPath(data.getUrl());
                info.setLocalPath(data.getPath());
                imageInfoArrayList.add(info);
            }
        }
        return imageInfoArrayList;
    }

    /**
     * Linear scan comparing local paths. The add tile has a null path, so it never matches, but
     * the path argument itself must not be null.
     */
    public boolean isSelected(String path) {
        boolean result = false;
        for (UploadImageList.ImageData data : imageAdapter.getDataList()) {
            if (path.equals(data.getPath())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Each new path is added to the list before compression starts, so its thumbnail shows from
     * the local file at once. Paths already present are skipped.
     */
    public void setLocalImage(List<String> pathList) {
        for (String path : pathList) {
            if (!isSelected(path)) {
                ImageData imageData = new ImageData();
                imageData.setPath(path);
                imageAdapter.addImage(imageData);
                // The compressed file, not the original, is what gets uploaded. On a compression
                // error the entry stays in the list with no url.
                Luban.with(getContext())
                        .load(path)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                AppLogger.d("Luban on error");
                            }

                            @Override
                            public void onStart() {
                                AppLogger.d("Luban on start");
                            }

                            @Override
                            public void onSuccess(File file) {
                                AppLogger.d("Luban on success file = " + file.getAbsolutePath());
                                uploadImage(imageData, file);
                            }
                        })
                        .launch();
            }
        }
    }

    public void setMaxCount(int count) {
        imageAdapter.setMaxCount(count);
    }

    public void setOnUploadListener(OnChooseListener listener) {
        imageAdapter.setOnUploadListener(listener);
    }

    public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private OnChooseListener listener;

        private List<ImageData> dataList;

        /**
         * Upper bound on list entries, counting the add tile while it is present; it is 3 unless
         * setMaxCount changes it.
         */
        private int maxCount = 3;

        public ImageAdapter(Context context) {
            this.context = context;
            dataList = new ArrayList<>();
        }

        /**
         * Returns early when a tile already exists, so there is never a second one. The index
         * expression always equals dataList.size(), which puts the tile after the images.
         */
        public synchronized void addDefaultItem() {
            for (ImageData data : dataList) {
                if (data.getId() == -9999) {
                    return;
                }
            }
            ImageData data = new ImageData();
            data.setId(-9999);
            dataList.add(dataList.size() == 0 ? 0 : dataList.size(), data);
            AppLogger.d("onCreateViewHolder >>>>> add default item");
            notifyDataSetChanged();
        }

        /**
         * New images go to the front, which keeps the add tile last. With maxCount 3, [A, tile]
         * plus B gives [B, A, tile]. Adding C finds size 3, drops the last entry (the tile) and
         * gives [C, B, A], so the tile disappears once the list is full. A fourth image D would
         * then drop the oldest image, giving [D, C, B].
         */
        public synchronized void addImage(ImageData image) {
            if (dataList.size() == maxCount) {
                dataList.remove(dataList.size() - 1);
            }
            dataList.add(0, image);
            notifyDataSetChanged();
        }

        public List<ImageData> getDataList() {
            return dataList;
        }

        public ImageData getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Images keep the default id 0 and the add tile has -9999, so there are two view types
         * here.
         */
        @Override
        public int getItemViewType(int position) {
            return dataList.get(position).getId();
        }

        public int getMaxCount() {
            return maxCount;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // 根据不同的 viewType进行绑定
            if (holder instanceof DefaultHolder) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onChooseFile();
                        }
                    }
                });
            } else if (holder instanceof ImageHolder) {
                // Prefers the local file path and falls back to the uploaded url when there is no
                // local path.
                if (!StringUtils.isEmpty(getItem(position).getPath())) {
                    ImageLoader.loadRounding(context, ((ImageHolder) holder).image, getItem(position).getPath(), 5);
                } else {
                    ImageLoader.loadRounding(context, ((ImageHolder) holder).image, getItem(position).getUrl(), 5);
                }

                ((ImageHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the index at bind time. Every list change here calls
                        // notifyDataSetChanged, which rebinds all rows and so refreshes the
                        // captured index.
                        removeItem(position);
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            // 当 viewType = -9999 的时候，代表的是添加按钮
            if (viewType == -9999) {
                view = LayoutInflater.from(context).inflate(R.layout.widget_upload_image_default, parent, false);
                return new DefaultHolder(view);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.widget_upload_image_data, parent, false);
                return new ImageHolder(view);
            }
        }

        /**
         * Removing one image from a full [C, B, A] leaves two entries, which is below maxCount 3,
         * so the add tile comes back at the end.
         */
        public synchronized void removeItem(int position) {
            dataList.remove(position);
            notifyDataSetChanged();
            if (dataList.size() < maxCount) {
                addDefaultItem();
            }
            notifyDataSetChanged();
        }

        /**
         * Existing entries are not trimmed; the new limit only takes effect at the next addImage
         * or removeItem.
         */
        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public void setOnUploadListener(OnChooseListener listener) {
            this.listener = listener;
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        RoundedImageView image;
        ImageView removeButton;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview);
            removeButton = itemView.findViewById(R.id.removeButton);
        }
    }

    public class DefaultHolder extends RecyclerView.ViewHolder {

        public DefaultHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Lombok generates the accessors. id 0 marks an image and -9999 the add tile; path is the
     * local file and url is the server path set after upload.
     */
    @Data
    public class ImageData implements Serializable {
        private int id;
        private String path;
        private String url;
    }
}
