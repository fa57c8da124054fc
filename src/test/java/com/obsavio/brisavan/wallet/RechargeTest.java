package com.obsavio.brisavan.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.brisavan.data.model.wallet.WithdrawRecord;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.wallet.WalletRechargeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import unnamed.AppContext;

/** Recharge the balance; the Alipay and WeChat stand-ins never pay, so nothing is credited. */
public class RechargeTest extends AppTestBase {

    /** The user's recharge orders, newest first, as the records screen asks for them. */
    private static List<WithdrawRecord> recharges() {
        return await(AppContext.http().getWithdrawList(body("isAdd", 1, "type", 2), token())).getR().getDataList();
    }

    @Test
    public void alipayRechargeIsNotPaidAndIsReportedFailed() {
        login(freshMobile());
        WalletRechargeActivity screen = start(WalletRechargeActivity.class);
        View root = root(screen);
        // only the recharge form: no withdraw amount, tiers, pay group or button
        for (int id : new int[] {R.id.amount_txt, R.id.amount_ll, R.id.group_view, R.id.submit_txt}) assertNull(root.findViewById(id));
        click(root, R.id.ok_tv);
        assertEquals("请输入充值金额", toast());

        type(root, R.id.et_value, "50");
        click(root, R.id.alipray_rb);
        ShadowToast.reset();
        click(root, R.id.ok_tv);
        waitFor(() -> toast() != null && recharges().size() == 1);
        assertEquals(50.0, recharges().get(0).getRealAmt(), 0.001);
        assertFalse(screen.isFinishing());
        assertEquals(0.0, wallet().getBalance(), 0.001);
    }

    @Test
    public void wechatRechargeGoesToTheSdkAndStaysUnpaid() {
        login(freshMobile());
        WalletRechargeActivity screen = start(WalletRechargeActivity.class);
        View root = root(screen);
        type(root, R.id.et_value, "20");
        click(root, R.id.wechat_rb);
        click(root, R.id.ok_tv);
        // the pay order reaches the WeChat SDK, which finds no WeChat to take it
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertEquals(1, recharges().size());
        assertEquals("微信", recharges().get(0).getModeName());
        assertFalse(screen.isFinishing());
        assertEquals(0.0, wallet().getBalance(), 0.001);
    }
}
