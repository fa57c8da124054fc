/*
 * Exercises the address list and edit screens against the server, each test starting from a fresh
 * number from freshMobile. Each UI step is checked twice: by the toast and the screen state, and
 * by fetching the stored list through AppContext.http().getAddressList with the current token.
 * Choose mode is checked through RxBus: the test subscribes for AddressInfo before opening the
 * list, then expects the tapped row's address and the list closing. The swipe test sends raw touch
 * events to open a row's menu, then sets the second address as default and deletes the first.
 */
package com.obsavio.brisavan.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.brisavan.data.model.user.AddressInfo;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.profile.AddressActivity;
import com.obsavio.brisavan.ui.profile.AddressEditActivity;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.AppContext;
import unnamed.RxBus;

/** List and choose an address, add and edit one, set the default and delete. */
public class AddressTest extends AppTestBase {

    /**
     * The stored addresses are read in server order; index 0 is taken as the first address added,
     * here and in the swipe test.
     */
    private static List<AddressInfo> addresses() {
        return await(AppContext.http().getAddressList(token())).getR();
    }

    /**
     * The withChoose extra decides whether tapping a row hands its address back.
     */
    private static AddressActivity list(boolean withChoose) {
        return start(AddressActivity.class, new Intent().putExtra("withChoose", withChoose));
    }

    @Test
    public void addTheFirstAddressAsDefaultThenEditIt() {
        login(freshMobile());
        AddressActivity list = list(false);
        click(root(list), R.id.confirmBtn);
        // confirmBtn on the list opens the edit screen for a new address.
        final AddressEditActivity add = (AddressEditActivity) next(list);
        View root = root(add);
        Switch isDefault = root.findViewById(R.id.status_default);
        // The first address is default and its switch is locked, so it cannot be saved as
        // non-default.
        assertTrue(isDefault.isChecked() && !isDefault.isClickable());
        edit(add, R.id.nameTgv, "张三");
        // The eight-digit number is rejected with a toast and the dialog stays open; the full
        // number is then typed into the same dialog and saved.
        EditDialogFragment phone = edit(add, R.id.phoneTgv, "13800138");
        assertEquals("联系电话长度不正确", toast());
        assertFalse(phone.isFinishing());
        type(root(phone), R.id.editor, "13800138000");
        click(root(phone), R.id.btn_save);
        click(root, R.id.addressTgv);
        // Accepting the picker's initial selection gives the region checked in the stored address
        // below.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        edit(add, R.id.address1Tgv, "长安街1号");
        click(root, R.id.confirmBtn);
        // The edit screen finishes only after a successful save, so waiting for it orders the
        // toast and list checks after the request.
        waitFor(add::isFinishing);
        assertEquals("添加成功", toast());
        AddressInfo saved = addresses().get(0);
        assertEquals("张三", saved.getName());
        assertEquals("13800138000", saved.getMobile());
        assertEquals("北京市北京市东城区长安街1号", saved.getProvince() + saved.getCity() + saved.getArea() + saved.getAddress());
        assertTrue(saved.isDefault());

        AddressActivity again = list(false);
        final RecyclerView rows = again.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        tap(WalletTest.row(rows, 0).findViewById(R.id.editIcon));
        final AddressEditActivity edit = (AddressEditActivity) next(again);
        assertEquals(edit.getString(R.string.title_activity_address_edit), text(edit, R.id.title_txt));
        edit(edit, R.id.nameTgv, "李四");
        click(root(edit), R.id.confirmBtn);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("李四", addresses().get(0).getName());
        // The id is unchanged, so the edit updated the existing address in place rather than
        // adding one.
        assertEquals(saved.getId(), addresses().get(0).getId());
    }

    @Test
    public void chooseModeHandsTheTappedAddressOn() {
        login(freshMobile());
        addAddress("王五", true);
        final AtomicReference<AddressInfo> chosen = new AtomicReference<>();
        // Subscribed before the list opens, so the address the list posts is not missed.
        RxBus.getDefault().toObservable(AddressInfo.class).subscribe(chosen::set);
        AddressActivity list = list(true);
        final RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = WalletTest.row(rows, 0);
        assertEquals("王五", text(row, R.id.nameTxt));
        assertEquals("浙江省杭州市西湖区", text(row, R.id.regionTxt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.defaultTag).getVisibility());
        tap(row.findViewById(R.id.contentLayout));
        waitFor(() -> chosen.get() != null);
        assertEquals(addresses().get(0).getId(), chosen.get().getId());
        // Choosing a row also closes the list.
        assertTrue(list.isFinishing());
    }

    @Test
    public void swipeMenuSetsTheDefaultAndDeletesOnlyOtherAddresses() {
        login(freshMobile());
        addAddress("家", true);
        addAddress("公司", false);
        AddressActivity list = list(false);
        final RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        View office = WalletTest.row(rows, 1);
        // Touches the vertical middle of the second row and drags from x 1000 to 400 in two moves,
        // 600 px leftwards, which must slide the row open.
        float y = office.getTop() + office.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 700, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 400, y, 0));
        assertTrue("the row slides open", office.getScrollX() > 0);
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400, y, 0));

        tap(office.findViewById(R.id.setDefaultTxt));
        waitFor(() -> "设置成功".equals(toast()));
        // Setting the second address as default clears the flag on the first on the server.
        assertTrue(addresses().get(1).isDefault() && !addresses().get(0).isDefault());
        waitFor(() -> WalletTest.row(rows, 1).findViewById(R.id.defaultTag).getVisibility() == View.VISIBLE);

        // The row now holding the default refuses deletion with a toast; the other row is then
        // deleted, leaving only the second address.
        tap(WalletTest.row(rows, 1).findViewById(R.id.deleteTxt));
        assertEquals("默认地址不可删除", toast());
        tap(WalletTest.row(rows, 0).findViewById(R.id.deleteTxt));
        waitFor(() -> "删除成功".equals(toast()));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("公司", addresses().get(0).getName());
    }
}
