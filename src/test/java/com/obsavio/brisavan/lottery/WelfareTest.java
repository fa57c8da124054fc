/*
 * Tests the daily welfare screen: sign-in progress and its coin pay, the display of a completed
 * week, the redirect when logged out, and the task rows. Coin totals are read from the server
 * through wallet(), so each check sees what the server booked. task finds a row by its title text
 * and waits until the list has bound it. Accounts are either fresh numbers with a known starting
 * balance or entries added to the seed with reseed before login.
 */
package com.obsavio.brisavan.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.DailyWelfareActivity;
import com.obsavio.brisavan.ui.LoginActivity;
import com.obsavio.brisavan.ui.lottery.LotteryActivity;

import org.junit.Test;

import java.time.LocalDate;

import unnamed.AppContext;

/** Daily sign-in and daily tasks on the welfare screen. */
public class WelfareTest extends AppTestBase {

    /**
     * Reads the coin count from the server wallet, not from any view of the screen.
     */
    private static int coins() {
        return wallet().getCoinsNum();
    }

    /** The task row with this title, once the task list has loaded. */
    private static View task(DailyWelfareActivity a, String title) {
        // The RecyclerView is read as a plain ViewGroup: only rows currently bound as children are
        // searched, so a task row not laid out yet is not found.
        ViewGroup list = a.findViewById(R.id.recyclerView);
        // A one-slot array lets the lambda hand back the row it found.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each pass rescans every bound child; when several rows share the title, the last
                // one wins.
                if (title.equals(text(list.getChildAt(i), R.id.title))) row[0] = list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void signInCountsTheDayAndPaysTheDaysCoins() {
        login("13900070004"); // a new account: 100 coins
        DailyWelfareActivity a = start(DailyWelfareActivity.class);
        View root = root(a);
        // The button only shows its sign text once the screen has loaded the sign state, so the
        // day count is read after that.
        waitFor(() -> "签到".equals(text(root, R.id.signBtn)));
        assertEquals("0", text(root, R.id.dayCount));
        assertEquals("10金币", text(root, R.id.coins1));

        // Signing pays the day-one amount shown in coins1, so the balance goes from 100 to 110.
        click(root, R.id.signBtn);
        waitFor(() -> "今日已签到".equals(text(root, R.id.signBtn)));
        assertEquals("签到成功", toast());
        assertEquals("1", text(root, R.id.dayCount));
        assertEquals("已签", text(root, R.id.day1));
        assertEquals("第2天", text(root, R.id.day2));
        // The button is disabled after signing, so the same day cannot be signed twice from the
        // screen.
        assertFalse(root.findViewById(R.id.signBtn).isEnabled());
        assertEquals(110, coins());
    }

    @Test
    public void seventhDaySignInMarksTheWholeWeek() throws Exception {
        String mobile = "13900070024";
        // The account is given six sign days with its last sign on yesterday's date, written as
        // yyyy-MM-dd by LocalDate.toString, so today's sign is the seventh in a row.
        JsonObject account = new JsonObject(); // signed the six days up to yesterday
        account.addProperty("mobile", mobile);
        account.addProperty("signDays", 6);
        account.addProperty("lastSign", LocalDate.now().minusDays(1).toString());
        reseed(seed -> seed.getAsJsonArray("accounts").add(account));
        login(mobile);
        DailyWelfareActivity a = start(DailyWelfareActivity.class);
        View root = root(a);
        waitFor(() -> "签到".equals(text(root, R.id.signBtn)));
        assertEquals("已签", text(root, R.id.day6));
        assertEquals("第7天", text(root, R.id.day7));

        click(root, R.id.signBtn);
        waitFor(() -> "今日已签到".equals(text(root, R.id.signBtn)));
        // The day count moves from 6 to 7, and the first and seventh day cells both read as
        // signed.
        assertEquals("7", text(root, R.id.dayCount));
        assertEquals("已签", text(root, R.id.day1));
        assertEquals("已签", text(root, R.id.day7));
    }

    @Test
    public void loggedOutWelfareAsksLogin() {
        DailyWelfareActivity a = start(DailyWelfareActivity.class);
        // Logged out, the screen starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoTaskPaysAndLotteryTaskIsClaimedOnceAfterADraw() {
        login("13900070005"); // 100 coins
        DailyWelfareActivity a = start(DailyWelfareActivity.class);
        // the stand-in ad reports the reward, which finishes the task
        click(task(a, "观看视频"), R.id.actionBtn);
        waitFor(() -> "领取成功".equals(toast()));
        // Watching the video pays 50 coins: 100 + 50 = 150.
        assertEquals(150, coins());

        click(task(a, "参与抽奖"), R.id.actionBtn);
        // Before any draw, the lottery task button opens the lottery screen instead of paying.
        assertEquals(LotteryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // one draw makes the task's reward claimable
        await(AppContext.http().saveLott(body("id", 402, "type", 1), token()));
        // A fresh screen reloads the task list, which now counts the draw made through the HTTP
        // client.
        DailyWelfareActivity b = start(DailyWelfareActivity.class);
        View lott = task(b, "参与抽奖");
        assertEquals("领取", text(lott, R.id.actionBtn));
        click(lott, R.id.actionBtn);
        waitFor(() -> "已完成".equals(text(task(b, "参与抽奖"), R.id.actionBtn)));
        assertEquals("领取成功", toast());
        // The expected sum spells out each step: 100 at the start, plus 50 from the video, minus
        // 50 over the draw, plus 30 from the lottery task, which is 130.
        assertEquals(100 + 50 - 50 + 30, coins());
        // a finished task cannot be tapped again
        assertFalse(task(b, "参与抽奖").findViewById(R.id.actionBtn).isEnabled());

        // the group-buy task leaves for the group-buy tab of the main screen
        click(task(b, "参与拼团"), R.id.actionBtn);
        // The group-buy task closes the welfare screen instead of paying.
        assertTrue(b.isFinishing());
    }
}
