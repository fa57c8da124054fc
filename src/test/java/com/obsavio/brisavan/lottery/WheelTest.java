package com.obsavio.brisavan.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.ChouJiang;
import com.obsavio.brisavan.ui.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import unnamed.ItemNoticeDialog2;
import unnamed.MessageDialog2;

/** Job 34: the daily prize wheel (a video unlocks the day's spin; the spin is recorded). */
public class WheelTest extends AppTestBase {

    @Test
    public void videoUnlocksOneSpinWhichIsRecorded() {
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
        Dialog prize = ShadowDialog.getLatestDialog();
        assertTrue(prize instanceof MessageDialog2 && prize.isShowing());
        ListView records = a.findViewById(R.id.listview);
        waitFor(() -> records.getAdapter().getCount() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.view_hold_state).getVisibility());
        prize.dismiss();

        // today's spin is used up
        click(root, R.id.tv_draw);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ItemNoticeDialog2);
    }
}
