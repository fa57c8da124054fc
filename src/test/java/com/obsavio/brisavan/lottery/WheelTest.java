package com.obsavio.brisavan.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ChouJiang;
import com.obsavio.brisavan.ui.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DrawsUsedUpDialog;
import unnamed.PrizeDialog;

/** The daily prize wheel (a video unlocks the day's spin; the spin is recorded). */
public class WheelTest extends AppTestBase {

    /** Only the prizes the test names can come up: every other item of the wheel weighs nothing. */
    private void onlyPrizes(String... names) throws Exception {
        reseed(seed -> {
            for (JsonElement w : seed.getAsJsonArray("wheel")) {
                JsonObject item = w.getAsJsonObject();
                if (!Arrays.asList(names).contains(item.get("name").getAsString())) item.addProperty("weight", 0);
            }
        });
    }

    /** Opens the wheel, watches the video that unlocks today's spin and spins; answers the screen with the spin recorded. */
    private static ChouJiang spin() {
        login("13900070003");
        ChouJiang a = start(ChouJiang.class);
        View root = root(a);
        waitFor(() -> "看视频".equals(text(root, R.id.tv_desc)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_hold_state).getVisibility()); // no records yet

        // the stand-in ad plays and reports the reward: today's spin is granted
        click(root, R.id.tv_draw);
        waitFor(() -> "开始".equals(text(root, R.id.tv_desc)));
        assertEquals("领取成功", toast());

        // the wheel turns to the prize only once its own request has filled it
        waitFor(() -> !((WheelView) a.findViewById(R.id.wv_wheel)).getAllData().isEmpty());
        click(root, R.id.tv_draw);
        // the wheel turns for a few seconds of the looper's clock
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "已".equals(text(root, R.id.tv_desc));
        });
        ListView records = a.findViewById(R.id.listview);
        waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.view_hold_state).getVisibility());
        return a;
    }

    @Test
    public void videoUnlocksOneSpinWhichIsRecorded() throws Exception {
        onlyPrizes("50金币");
        ChouJiang a = spin();
        // each sector shows its prize
        WheelView wheel = a.findViewById(R.id.wv_wheel);
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) drawn.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        assertEquals(Arrays.asList("10金币", "50金币", "拼团机会1次", "0.5元红包", "200金币", "谢谢参与"), drawn);
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(prize instanceof PrizeDialog && prize.isShowing());
        prize.dismiss();

        // today's spin is used up
        click(root(a), R.id.tv_draw);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DrawsUsedUpDialog);
    }

    @Test
    public void noPrizeSpinShowsNoPrizeDialog() throws Exception {
        onlyPrizes("谢谢参与");
        spin();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrizeDialog);
    }
}
