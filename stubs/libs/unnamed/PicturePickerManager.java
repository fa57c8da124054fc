// Stand-in for the picture picker's manager (devin.com.picturepicker, not served here; named
// unnamed.PicturePickerManager): keeps the current selection and opens the picker screen, which
// returns the picked PictureItems as extra "extra_result_pick_pictures".
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import devin.com.picturepicker.activity.PicturePickerActivity;
import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.options.PickOptions;

public class PicturePickerManager {
    private static final PicturePickerManager INSTANCE = new PicturePickerManager();
    private final List<PictureItem> selected = new ArrayList<>();

    public static PicturePickerManager getInstance() {
        return INSTANCE;
    }

    /** isAdd true: the picture is in the selection (once); false: it is taken out. */
    public synchronized void addOrRemovePicture(PictureItem item, boolean isAdd) {
        for (Iterator<PictureItem> it = selected.iterator(); it.hasNext(); ) {
            String path = it.next().pictureAbsPath;
            if (path != null && path.equals(item.pictureAbsPath)) {
                it.remove();
            }
        }
        if (isAdd) {
            selected.add(item);
        }
    }

    public synchronized void cleanData() {
        selected.clear();
    }

    public synchronized List<PictureItem> getSelected() {
        return new ArrayList<>(selected);
    }

    public synchronized void setSelected(List<PictureItem> items) {
        selected.clear();
        selected.addAll(items);
    }

    public void startPickPicture(Activity activity, int requestCode, PickOptions options) {
        Intent intent = new Intent(activity, PicturePickerActivity.class);
        intent.putExtra(PicturePickerActivity.EXTRA_OPTIONS, options);
        activity.startActivityForResult(intent, requestCode);
    }
}
