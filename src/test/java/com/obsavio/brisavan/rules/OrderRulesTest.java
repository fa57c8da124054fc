/*
 * Drives OrderPayGroupView directly and reads its pay type, the checked state of its radio buttons
 * and the visibility of its parts. The first test places the group in a bare Activity and taps a
 * sequence that returns to earlier methods. After each tap it checks that getPayType matches and
 * that, of the three buttons, only the tapped one is checked. The second test calls checkSetting
 * with the two flags one way and then the other, and compares each method's button with its bind
 * link.
 */
package com.obsavio.brisavan.rules;

import static com.obsavio.brisavan.AppTestBase.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.brisavan.data.PayTypeEnum;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.order.OrderPayGroupView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pay-method chooser of the order detail and withdraw screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /** Only the last tapped method stays chosen, so the order is paid the way the user picked last; none chosen is BANK. */
    @Test
    public void lastTappedPayMethodIsTheOnlyOneChosen() {
        // A plain Activity is enough; setContentView attaches the group so that taps reach real,
        // attached views.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        OrderPayGroupView group = new OrderPayGroupView(screen);
        screen.setContentView(group);
        // Before any tap the type is BANK, though none of the three buttons stands for BANK.
        assertEquals(PayTypeEnum.BANK, group.getPayType());
        // Balance and WeChat each come back after other methods, so a button that a later tap
        // unchecked must be able to be chosen again.
        Object[][] taps = {
                {R.id.balance_rb, PayTypeEnum.BALANCE},
                {R.id.alipay_rb, PayTypeEnum.ALIPAY},
                {R.id.wechat_rb, PayTypeEnum.WECHAT},
                {R.id.balance_rb, PayTypeEnum.BALANCE},
                {R.id.wechat_rb, PayTypeEnum.WECHAT},
        };
        int[] buttons = {R.id.balance_rb, R.id.alipay_rb, R.id.wechat_rb};
        for (Object[] tap : taps) {
            tap(group.findViewById((Integer) tap[0]));
            assertEquals(tap[1], group.getPayType());
            // Checks every button after every tap, so a stale checked button would fail even when
            // getPayType is right.
            for (int id : buttons) {
                assertEquals(tap[1] + " " + id, id == (Integer) tap[0], ((RadioButton) group.findViewById(id)).isChecked());
            }
        }
    }

    /** An account without Alipay/WeChat bound is offered the bind link instead of the method. */
    @Test
    public void unboundAccountsOfferTheBindLink() {
        // No Activity is needed here: only visibilities are read, and nothing is tapped.
        OrderPayGroupView group = new OrderPayGroupView(RuntimeEnvironment.getApplication());
        // The first flag governs Alipay and the second WeChat. False hides the radio button and
        // shows the bind text; true does the reverse.
        group.checkSetting(false, true);
        assertEquals(View.GONE, group.findViewById(R.id.alipay_rb).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.bind_alipay_txt).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.wechat_rb).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.bind_wechat_txt).getVisibility());
        // Swapped flags swap both pairs, so a second call overrides the state left by the first.
        group.checkSetting(true, false);
        assertEquals(View.VISIBLE, group.findViewById(R.id.alipay_rb).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.bind_alipay_txt).getVisibility());
        assertEquals(View.GONE, group.findViewById(R.id.wechat_rb).getVisibility());
        assertEquals(View.VISIBLE, group.findViewById(R.id.bind_wechat_txt).getVisibility());
    }
}
