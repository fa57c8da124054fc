package com.obsavio.brisavan.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brisavan.util.ClipboardUtils;
import com.brisavan.util.DateUtils;
import com.brisavan.util.NumberFormatUtils;
import com.brisavan.util.StringUtils;
import com.brisavan.util.TickCountDownTimer;
import com.brisavan.util.UpdateJsonParser;
import com.xuexiang.xupdate.entity.UpdateEntity;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.GregorianCalendar;
import java.util.List;

/** Rules of com.brisavan.util that the screens' texts, the update check and the pay password rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    /** Order, record and lottery screens show times as "yyyy-MM-dd HH:mm:ss"; a missing time is "" (the order detail then leaves out its row). */
    @Test
    public void datesShowFullTimeAndMissingDateIsEmpty() {
        assertEquals("2024-01-05 07:08:09", DateUtils.convertToString(new GregorianCalendar(2024, 0, 5, 7, 8, 9).getTime()));
        assertEquals("2024-12-31 23:59:58", DateUtils.convertToString(new GregorianCalendar(2024, 11, 31, 23, 59, 58).getTime()));
        assertEquals("", DateUtils.convertToString(null));
        // the prize's redemption deadline (LotteryWonView) ends in seconds
        assertEquals("2024年12月31日23:59:58", DateUtils.convertToString(
                new GregorianCalendar(2024, 11, 31, 23, 59, 58).getTime(), DateUtils.DatePattern.CUSTOM1));
    }

    /** Today's "M月d日" and the seven days from today, in China's time zone (no earlier call needed), rolling over into the next month. */
    @Test
    public void todayAndTheNextSevenDays() {
        ZoneId china = ZoneId.of("GMT+08:00");
        LocalDate today;
        String shown;
        List<String> seven;
        do {
            today = LocalDate.now(china);
            shown = DateUtils.getDateString();
            seven = DateUtils.getSevenDate();
        } while (!today.equals(LocalDate.now(china)));
        assertEquals(today.getMonthValue() + "月" + today.getDayOfMonth() + "日", shown);
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.plusDays(i);
            assertEquals(d.getMonthValue() + "月" + d.getDayOfMonth() + "日", seven.get(i));
        }
    }

    /** The clipboard reads back the copied text; an empty clipboard reads as "". */
    @Test
    public void clipboardReadsTheCopiedText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", new ClipboardUtils().getClipboard(context));
        ClipboardUtils.setClipboard(context, "brisavan_kefu");
        assertEquals("brisavan_kefu", new ClipboardUtils().getClipboard(context));
    }

    private static String reply(Object change, Object force) {
        return "{\"code\":0,\"data\":{\"change\":" + change + ",\"force\":" + force
                + ",\"newVersion\":\"2.0.1\",\"desc\":\"修复问题\",\"packages\":\"http://h/app.apk\"}}";
    }

    /** The update check's reply: only change == 1 offers an update, only force == 1 forces it; never ignorable; a reply without data fails. */
    @Test
    public void updateReplyFlagsAndFields() throws Exception {
        UpdateJsonParser parser = new UpdateJsonParser();
        Object[][] table = {
                // change, force, hasUpdate, force
                {1, 1, true, true},
                {1, 0, true, false},
                {0, 1, false, true},
                {2, 2, false, false},
        };
        for (Object[] row : table) {
            UpdateEntity e = parser.parseJson(reply(row[0], row[1]));
            String at = "change=" + row[0] + " force=" + row[1];
            assertEquals(at, row[2], e.isHasUpdate());
            assertEquals(at, row[3], e.isForce());
            assertFalse(at, e.isIgnorable());
            assertEquals("修复问题", e.getUpdateContent());
            assertEquals("http://h/app.apk", e.getDownloadUrl());
        }
        for (String bad : new String[]{"{\"change\":1,\"force\":0}", reply("\"yes\"", 0)}) {
            try {
                parser.parseJson(bad);
                fail("parsed " + bad);
            } catch (JSONException expected) {
                // the update library reports a parse failure
            }
        }
    }

    /** The SMS-code countdowns: ticks and finish reach only the last listener set; null silences the timer. */
    @Test
    public void countdownReachesOnlyItsLastListener() {
        int[] first = new int[2], last = new int[2], silenced = new int[2];
        TickCountDownTimer timer = new TickCountDownTimer(3000, 1000);
        timer.setOnTickListener(counter(first));
        timer.setOnTickListener(counter(last));
        TickCountDownTimer quiet = new TickCountDownTimer(3000, 1000);
        quiet.setOnTickListener(counter(silenced));
        quiet.setOnTickListener(null);
        timer.start();
        quiet.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, first[0] + first[1]);
        assertTrue("ticks " + last[0], last[0] >= 2);
        assertEquals(1, last[1]);
        assertEquals(0, silenced[0] + silenced[1]);
    }

    private static TickCountDownTimer.TickListener counter(int[] counts) {
        return new TickCountDownTimer.TickListener() {
            @Override
            public void onFinish() {
                counts[1]++;
            }

            @Override
            public void onTick(long millis) {
                counts[0]++;
            }
        };
    }

    /** Amounts shown with fixed decimals round half up; the pay password is sent as the 32-digit lower-case MD5. */
    @Test
    public void amountsAndPasswordHash() throws Exception {
        String[][] table = {{"12.5", "2", "12.50"}, {"1.005", "2", "1.01"}, {"2.345", "1", "2.3"}, {"7", "0", "7"}};
        for (String[] row : table) {
            assertEquals(row[2], NumberFormatUtils.myformat(row[0], Integer.parseInt(row[1])));
        }
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringUtils.md5("123456"));
        // a digest whose first byte is below 0x10 keeps its leading zero
        assertEquals("0cc175b9c0f1b6a831c399e269772661", StringUtils.md5("a"));
    }
}
