package com.obsavio.brisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.BrisavanUser;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.data.model.OrderEntity;
import com.brisavan.util.StringUtils;
import com.obsavio.brisavan.ui.Invite;
import com.obsavio.brisavan.ui.UiTextActivity;
import com.obsavio.brisavan.ui.brisavan.BrisavanUsersActivity;
import com.obsavio.brisavan.ui.home.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;

/** The screens no other screen opens: each opens and shows what the backend stand-in answers. */
public class UnopenedScreensTest extends AppTestBase {

    @Test
    public void inviteAndUiTextOpenWithTheirTitles() throws Exception {
        Invite invite = start(Invite.class);
        assertEquals(invite.getString(R.string.invite_title), text(invite.getWindow().getDecorView(), R.id.title_txt));
        UiTextActivity ui = start(UiTextActivity.class);
        assertEquals(ui.getString(R.string.app_name), text(ui.getWindow().getDecorView(), R.id.title_txt));
    }

    @Test
    public void groupBuyUsersListsWhoJoined() throws Exception {
        login("13800000001");
        String token = AppContext.user().getToken();
        String pwd = StringUtils.md5("123456");
        Map<String, Object> p = new HashMap<>();
        p.put("newPayPwd", pwd);
        p.put("reNewPayPwd", pwd);
        await(AppContext.http().updatePayPwd(AppContext.http().createBody(p), token));
        Map<String, Object> a = new HashMap<>();
        a.put("name", "小王");
        a.put("mobile", "13800000001");
        a.put("province", "浙江省");
        a.put("city", "杭州市");
        a.put("area", "西湖区");
        a.put("address", "文三路1号");
        a.put("isDefault", true);
        await(AppContext.http().newAddress(AppContext.http().createBody(a), token));
        List<AddressInfo> addresses = await(AppContext.http().getAddressList(token)).getR();
        Map<String, Object> o = new HashMap<>();
        o.put("ruleId", 303L);
        o.put("type", 3);
        OrderEntity order = await(AppContext.http().commitOrder(token, AppContext.http().createBody(o))).getR();
        Map<String, Object> pay = new HashMap<>();
        pay.put("id", order.getId());
        pay.put("addressId", addresses.get(0).getId());
        pay.put("payType", 4);
        pay.put("payPwd", pwd);
        ExtResult paid = await(AppContext.http().updateOrder(token, AppContext.http().createBody(pay)));
        assertEquals(paid.getD(), 1, paid.getC());

        Map<String, Object> q = new HashMap<>();
        q.put("id", 303L);
        final List<BrisavanUser> users = await(AppContext.http().getGroupBuyUserList(AppContext.http().createBody(q))).getR();
        assertTrue(users.size() >= 1);

        BrisavanUsersActivity screen = start(BrisavanUsersActivity.class, new Intent().putExtra("id", 303L));
        final RecyclerView list = screen.findViewById(R.id.users_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == users.size());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(users.size() - 1);
        BrisavanUser last = users.get(users.size() - 1);
        assertEquals(last.getNickName(), text(row, R.id.nickname));
        assertEquals(last.getIndex(), text(row, R.id.index));
        assertEquals(last.getStateName(), text(row, R.id.state));
    }

    @Test
    public void homeFragmentShowsSpikeAndGroupBuyLists() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment(), "home").commitNow();
        View view = fragment(host, "home").getView();
        final RecyclerView spike = view.findViewById(R.id.mSpikeRecyclerView);
        final RecyclerView groupBuy = view.findViewById(R.id.mBrisavanRecyclerView);
        final int spikes = await(AppContext.http().getSecKillActivities()).getR().size();
        Map<String, Object> q = new HashMap<>();
        q.put("pageNum", 1);
        q.put("pageSize", 10);
        q.put("isTop", 1);
        final List<ProductEntity> top = await(AppContext.http().getGroupBuyList(AppContext.http().createBody(q))).getR().getDataList();
        assertTrue(spikes > 0 && top.size() > 0);
        waitFor(() -> spike.getAdapter().getItemCount() == spikes && groupBuy.getAdapter().getItemCount() == top.size());
        waitFor(() -> !text(view, R.id.timerTxt).equals("00:00:00"));
    }
}
