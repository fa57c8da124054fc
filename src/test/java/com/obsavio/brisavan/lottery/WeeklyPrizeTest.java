package com.obsavio.brisavan.lottery;

import static com.obsavio.brisavan.lottery.RecordsTest.SEED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.user.AddressInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.FuLi;
import com.obsavio.brisavan.ui.bean.FuLiBean;
import com.obsavio.brisavan.ui.profile.AddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import unnamed.AddressSelectDialog;
import unnamed.AppContext;

/** Weekly task prizes, claimed directly or sent to an address. */
public class WeeklyPrizeTest extends AppTestBase {

    private static List<FuLiBean.ListBean> prizes() {
        return await(AppContext.http().getUserTaskPrize(body("user_id", String.valueOf(AppContext.user().getUserId())))).getData().getList();
    }

    /** Does, through the app's calls, the tasks today's prize asks for; the week has one prize a day. */
    private static void doTodaysTasks() {
        String uid = String.valueOf(AppContext.user().getUserId()), tok = token();
        FuLiBean.ListBean today = null;
        for (FuLiBean.ListBean p : prizes()) if (!"3".equals(p.getStatus()) && today == null) today = p;
        for (FuLiBean.TaskBean t : today.getTask()) {
            switch (t.getTask_type()) {
                case "sign": await(AppContext.http().userSign(body(), tok)); break;
                case "lott": await(AppContext.http().saveLott(body("id", 402, "type", 1), tok)); break;
                case "video":
                case "draw":
                    await(AppContext.http().getDailyLotteryVideo(body("userId", uid)));
                    await(AppContext.http().getGift(body("userId", uid)));
                    break;
                default: // "order", "blind": a blind box paid from the balance
                    String pwd = setPayPassword(SEED, "123456");
                    String order = await(AppContext.http().getBlindOrder(body("user_id", uid, "blind_type", "1"))).getData().getOrder_id();
                    await(AppContext.http().updateOrder(tok, body("id", order, "idType", "1", "payType", "4", "payPwd", pwd)));
            }
        }
    }

    @Test
    public void todaysPrizeIsClaimedOnceItsTasksAreDone() throws Exception {
        reseed(seed -> { // the product prize (reward_type 3) on today's day of the week, Monday first
            JsonArray week = seed.getAsJsonArray("weeklyPrizes");
            int product = 0, today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
            while (week.get(product).getAsJsonObject().get("reward_type").getAsInt() != 3) product++;
            JsonElement other = week.get(today);
            week.set(today, week.get(product));
            week.set(product, other);
            for (int i = 0; i < week.size(); i++) week.get(i).getAsJsonObject().addProperty("day", i + 1);
        });
        login(SEED); // some days ask for an order paid from the balance
        doTodaysTasks();
        AddressInfo home = addAddress("收货人", true); // where a product prize goes
        List<FuLiBean.ListBean> before = prizes();
        int day = 0;
        while (!"1".equals(before.get(day).getStatus())) day++;

        FuLi a = start(FuLi.class);
        GridView grid = a.findViewById(R.id.gridview);
        final int today = day;
        waitFor(() -> grid.getAdapter().getCount() == 8 && grid.getChildCount() > today); // seven days and a closing cell
        click(grid.getChildAt(day), R.id.status_icon);
        // today's prize is a product: it goes to the default address
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AddressSelectDialog);
        waitFor(() -> d.findViewById(R.id.ll_addressedit).getVisibility() == View.VISIBLE);
        assertEquals(home.getAddress(), text(d.findViewById(R.id.ll_addressedit), R.id.tv_detailview));
        click(d.findViewById(R.id.btnSubmit), R.id.btnSubmit);
        waitFor(() -> !d.isShowing());
        waitFor(() -> "领取成功".equals(toast()));
        assertEquals("2", prizes().get(day).getStatus());
    }

    @Test
    public void productPrizeWithoutAddressAsksForOne() {
        login("13900070006"); // a new account has no address
        FuLi a = start(FuLi.class);
        String productPrize = null;
        for (FuLiBean.ListBean p : prizes()) if ("3".equals(p.getReward_type())) productPrize = p.getId();
        // as the grid's claim icon opens it for a product prize
        AddressSelectDialog d = new AddressSelectDialog(a, productPrize);
        d.show();
        waitFor(() -> d.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.ll_addressedit).getVisibility());
        click(d.findViewById(R.id.btnSubmit), R.id.btnSubmit);
        assertEquals("请选择地址", toast());
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.ll_empty), R.id.ll_empty);
        assertEquals(AddressActivity.class.getName(), shadowOf(a).peekNextStartedActivity().getComponent().getClassName());

        // an address added and picked there shows in the dialog, in place of the empty row
        AddressInfo home = addAddress("收货人", false);
        RecyclerView list = next(a).findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        tap(list.getChildAt(0).findViewById(R.id.contentLayout));
        waitFor(() -> d.findViewById(R.id.ll_addressedit).getVisibility() == View.VISIBLE);
        assertEquals(home.getAddress(), text(d.findViewById(R.id.ll_addressedit), R.id.tv_detailview));
        assertEquals(View.GONE, d.findViewById(R.id.ll_empty).getVisibility());
    }
}
