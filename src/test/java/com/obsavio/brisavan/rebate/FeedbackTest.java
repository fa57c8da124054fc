/*
 * Drives two profile forms: feedback with an attached photo, and the merchant application.
 * pickPhoto taps the add cell of UploadImageList and checks that the picture picker was started
 * for a result. It then answers that request with a PNG written to the cache directory, which the
 * list goes on to upload. An upload is judged by the image entry's path: it becomes a server path
 * on success and stays null while the server is stopped. Submissions are judged by toasts and by
 * whether the activity finishes.
 */
package com.obsavio.brisavan.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.FeedbackActivity;
import com.obsavio.brisavan.ui.profile.MerchantActivity;
import com.obsavio.brisavan.ui.widget.UploadImageList;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import devin.com.picturepicker.activity.PicturePickerActivity;
import devin.com.picturepicker.javabean.PictureItem;

/** Feedback with a photo, merchant application. */
public class FeedbackTest extends AppTestBase {

    @Test
    public void feedbackWithPhotoIsUploadedAndSent() throws Exception {
        login("13800000000");
        FeedbackActivity a = start(FeedbackActivity.class);
        View root = root(a);
        UploadImageList images = a.findViewById(R.id.uploadimage);
        pickPhoto(a, images, new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB));
        // compressed and uploaded: the image now has the server's path
        waitFor(() -> images.getImageList().size() == 1 && images.getImageList().get(0).getPath() != null);
        assertTrue(images.getImageList().get(0).getPath().contains("/uploads/"));

        // a remark of spaces only is refused
        type(root, R.id.content_et, "   ");
        click(root, R.id.submit_tv);
        assertEquals("请描述您的建议或问题", toast());
        // A refused submit leaves the form open.
        assertFalse(a.isFinishing());

        type(root, R.id.content_et, "页面加载有点慢");
        click(root, R.id.submit_tv);
        waitFor(() -> "提交成功".equals(toast()));
        assertTrue(a.isFinishing());
    }

    /** The add cell opens the picture picker; it hands back this one picture. */
    private static void pickPhoto(Activity a, UploadImageList images, BufferedImage image) throws Exception {
        // While the list is empty, adapter position 0 is the add cell.
        tap(images.findViewHolderForAdapterPosition(0).itemView);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PicturePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(a.getCacheDir(), "photo.png");
        // ImageIO writes the image as a real PNG file that the app can load by its path.
        ImageIO.write(image, "png", photo);
        ArrayList<PictureItem> picked = new ArrayList<>();
        picked.add(new PictureItem(photo.getAbsolutePath()));
        // The original request intent is passed back so the result reaches the requester, with the
        // picked list under the picker's result key.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("extra_result_pick_pictures", picked));
    }

    /** The picked photo shows in its cell from its file, also while its upload fails. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoShowsWhileItsUploadFails() throws Exception {
        login("13800000000");
        FeedbackActivity a = start(FeedbackActivity.class);
        UploadImageList images = a.findViewById(R.id.uploadimage);
        // The server is stopped before picking, so the upload of this photo fails.
        server.stop();
        BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // 0xff0000 is pure red in RGB; Color.RED is the same colour with full alpha.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) red.setRGB(x, y, 0xff0000);
        pickPhoto(a, images, red);
        waitFor(() -> {
            ImageView cell = images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview);
            // The cell is drawn into its own bitmap, and the centre pixel is sampled.
            Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(shown));
            return shown.getPixel(cell.getWidth() / 2, cell.getHeight() / 2) == Color.RED;
        });
        // Its upload failed, so the entry has no server path.
        assertNull(images.getImageList().get(0).getPath());
    }

    @Test
    public void merchantApplicationIsSent() {
        login("13800000000");
        MerchantActivity a = start(MerchantActivity.class);
        View root = root(a);
        int[] tiles = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
        String[] values = {"数码配件", "小米", "充电宝", "张三"};
        // The tiles and values pair up by index, and edit fills each tile through its edit screen.
        for (int i = 0; i < tiles.length; i++) edit(a, tiles[i], values[i]);
        // the phone tile is still empty: its hint is shown
        click(root, R.id.commit_btn);
        assertEquals("请输入您的手机号", toast());
        // a phone number of the wrong length is refused by the edit screen
        Activity phone = edit(a, R.id.tv5, "1391234");
        assertEquals("手机号长度不正确", toast());
        assertFalse(phone.isFinishing());
        // Eleven digits are accepted.
        edit(a, R.id.tv5, "13912345678");
        click(root, R.id.commit_btn);
        waitFor(() -> "提交成功".equals(toast()));
        assertFalse("the form stays open", a.isFinishing());
    }
}
