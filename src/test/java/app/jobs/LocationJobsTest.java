/*
 * Drives the location-picking screens, the saved-address screen and the registration-done screen
 * through Robolectric and the app's test host, then asserts which screen each flow opens next. The
 * helpers run in a fixed order. open builds a screen with an ids extra and waits until its nearby
 * list has rows. searchAndPick then picks a keyword result. submit or toastAfterSubmit taps the
 * action bar's confirm and reads the result: either the next Intent from AppHost.nextIntent, or
 * the text of the latest toast held in ToastUtil's static fields. Each test signs in its own phone
 * number.
 */
package app.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrilia.customer.bean.CustomerRegister;
import com.selrilia.customer.ui.BaiduLocationActivity;
import com.selrilia.customer.ui.HomeActivity;
import com.selrilia.customer.ui.InfoInReviewActivity;
import com.selrilia.customer.ui.LocationActivity;
import com.selrilia.customer.ui.MineAddressActivity;
import com.selrilia.customer.ui.RegisterDoneActivity;
import com.selrilia.qhzy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.AppHost;
import app.logic.LogicManager;
import app.util.ToastUtil;

/** J33 yard location on AMap, J34 on Baidu, J35 register done, and MineAddressActivity of J29. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.begin();
        // The permission is granted on the shadow application before any activity is built, so the
        // location screens already hold it when they start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The screen as its callers open it, once the fix's nearby list is shown. */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, int ids, CustomerRegister register) {
        // The ids extra sets the mode as these tests use it: 0 completes registration, 1 modifies
        // a rejected location and 2 edits the address. The register extra is attached only when
        // one is given, so null leaves it absent.
        Intent intent = new Intent(AppHost.context(), cls).putExtra("ids", ids);
        if (register != null) {
            intent.putExtra("customer_register", register);
        }
        // setup() runs create, start, resume and post-create, and visible() attaches the window so
        // views can take clicks.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
        // The helper returns only after lv_searchAddress holds at least one row, so callers always
        // get a screen whose nearby list is already loaded.
        AppHost.waitFor(() -> ((ListView) c.get().findViewById(R.id.lv_searchAddress)).getCount() > 0);
        return c;
    }

    /** Types a keyword into the search box and picks the given row of what it finds. */
    private static void searchAndPick(Activity a, String keyword, int rows, int row) {
        a.findViewById(R.id.tv_keyword).performClick();
        ((EditText) a.findViewById(R.id.et_keyword)).setText(keyword);
        ListView list = a.findViewById(R.id.lv_searchAddress);
        // rows is the exact count expected: both keyword searches here give 2.
        assertTrue(AppHost.waitFor(() -> list.getCount() == rows));
        // A ListView that has not been laid out has no child views, so it is measured and laid out
        // at 1000x2000 to give performItemClick a child at the clicked position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(list).performItemClick(row);
    }

    /** Taps the action bar's confirm and returns the screen the app opens next. */
    private static Intent submit(Activity a) {
        a.findViewById(R.id.actionbarex_common_ll_right).performClick();
        // A lambda can only capture effectively final locals, so a one-element array lets it keep
        // the Intent it polled. next[0] holds the first non-null Intent, or stays null if none
        // arrives.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = AppHost.nextIntent()) != null);
        return next[0];
    }

    private static String toastAfterSubmit(Activity a) {
        // The static toast is cleared first so that the wait below sees only a toast raised by
        // this tap.
        ToastUtil.toast = null;
        a.findViewById(R.id.actionbarex_common_ll_right).performClick();
        AppHost.waitFor(() -> ToastUtil.toast != null);
        // toastText is static, so this reads the text of whichever toast was shown last.
        return ToastUtil.toastText.getText().toString();
    }

    @Test
    public void j33AmapLocation() throws Exception {
        AppHost.loggedIn("13800003301");
        CustomerRegister register = new CustomerRegister();
        register.setName("张三");
        // complete-info (ids 0, as BankCardActivity opens it): fix → reverse geocode → nearby list
        // (nearest first, preselected) → keyword search in the fix's city → pick → submit
        ActivityController<LocationActivity> c = open(LocationActivity.class, 0, register);
        LocationActivity a = c.get();
        // The city and the preselected address come from the position reverse-geocoded before any
        // search.
        assertEquals("杭州市", a.defaultCity);
        assertEquals("杭州东站", a.customerLocation.getAddress());
        // The search gives 2 rows and row 1, the second, is picked. This replaces both the address
        // and the district of customerLocation.
        searchAndPick(a, "广场", 2, 1);
        assertEquals("西湖文化广场", a.customerLocation.getAddress());
        assertEquals("拱墅区", a.customerLocation.district);
        assertEquals(RegisterDoneActivity.class.getName(), submit(a).getComponent().getClassName());
        // Pausing and stopping moves this instance out of the foreground before the next one is
        // built.
        c.pause().stop();

        // modify-rejected (ids 1, as H5Fragment opens it for a LOCATION rejection)
        AppHost.server.accounts.review("13800003301", 3, "LOCATION");
        c = open(LocationActivity.class, 1, null);
        assertEquals(InfoInReviewActivity.class.getName(), submit(c.get()).getComponent().getClassName());
        // Besides opening InfoInReviewActivity, the modify-rejected mode finishes itself.
        assertTrue(c.get().isFinishing());
        c.pause().stop();

        // errors: nothing selected (the 301029 reset empties the list), then a failed submit
        // (editLocation, ids 2, with the session gone: the server refuses it)
        app.common.FileUtils.saveToken(AppHost.context(), "expired");
        LocationActivity e = open(LocationActivity.class, 2, null).get();
        LogicManager.instance.dispatch(301029, null);
        AppHost.waitFor(() -> e.poiInfoAdapter.getCount() == 0);
        // With the adapter empty, confirm shows select_address_below instead of requesting another
        // screen.
        assertEquals(e.getString(R.string.select_address_below), toastAfterSubmit(e));
        // rl_to_locate starts a new locating pass. That refills the adapter, so the next submit
        // gets past the selection check.
        e.findViewById(R.id.rl_to_locate).performClick();
        AppHost.waitFor(() -> e.poiInfoAdapter.getCount() > 0);
        AppHost.settle(1000);
        assertEquals(e.getString(R.string.operate_failed), toastAfterSubmit(e));
        // A refused submit leaves the screen open.
        assertFalse(e.isFinishing());
    }

    @Test
    public void j29MineAddress() throws Exception {
        AppHost.loggedIn("13800002901");
        ActivityController<MineAddressActivity> c = Robolectric.buildActivity(MineAddressActivity.class).setup().visible();
        MineAddressActivity m = c.get();
        // Both labels come from the stored session: the phone used to log in, and
        // FileUtils.getUserName.
        assertEquals("13800002901", ((TextView) m.findViewById(R.id.tv_my_phone)).getText().toString());
        assertEquals(app.common.FileUtils.getUserName(m), ((TextView) m.findViewById(R.id.tv_my_name)).getText().toString());
        // edit opens editLocation (ids 2): the nearest place is preselected; the server's reply names the address
        m.findViewById(R.id.tv_edit_address).performClick();
        // The Intent that AccountJobsTest.opened returns for LocationActivity must carry ids 2,
        // the edit mode.
        assertEquals(2, AccountJobsTest.opened("LocationActivity").getIntExtra("ids", 0));
        c.pause().stop();
        // The test builds the edit screen itself rather than from that Intent, and its submit
        // opens InfoInReviewActivity.
        assertEquals(InfoInReviewActivity.class.getName(), submit(open(LocationActivity.class, 2, null).get()).getComponent().getClassName());
        // Restarting and resuming makes the address screen show the address now held for the
        // account, the same place that was preselected earlier.
        c.restart().resume();
        assertEquals("杭州东站", ((TextView) m.findViewById(R.id.tv_my_address)).getText().toString());
    }

    @Test
    public void j34BaiduLocation() throws Exception {
        AppHost.loggedIn("13800003401");
        CustomerRegister register = new CustomerRegister();
        register.setName("李四");
        // complete-info (ids 0), as on AMap: fix → nearby list → keyword suggestions → pick → submit
        BaiduLocationActivity a = open(BaiduLocationActivity.class, 0, register).get();
        assertEquals("北京市", a.defaultCity);
        assertEquals("北京市东城区王府井大街88号", a.customerLocation.getAddress());
        searchAndPick(a, "货场", 2, 1);
        assertEquals("北京市朝阳区朝阳门外大街18号", a.customerLocation.getAddress());
        assertEquals(RegisterDoneActivity.class.getName(), submit(a).getComponent().getClassName());

        // re-locate, then left before the fix comes: the client stops, and no fix reaches the closed screen
        ActivityController<BaiduLocationActivity> left = Robolectric.buildActivity(BaiduLocationActivity.class,
                new Intent(AppHost.context(), BaiduLocationActivity.class).putExtra("ids", 2)).setup();
        // currentLatLng is cleared before the tap, so any later location delivery would show up as
        // a non-null value.
        left.get().currentLatLng = null;
        left.get().findViewById(R.id.rl_to_locate).performClick();
        // The screen is destroyed straight after the tap, before a location result can arrive.
        left.pause().stop().destroy();
        AppHost.settle(200);
        // A value still null after 200 ms of settling shows that no location reached the destroyed
        // activity.
        assertNull(left.get().currentLatLng);
    }

    @Test
    public void j35RegisterDone() throws Exception {
        RegisterDoneActivity a = AppHost.start(RegisterDoneActivity.class, new Intent(AppHost.context(), RegisterDoneActivity.class));
        // Idling the main looper for 6 seconds of clock time runs the delayed move to Home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = AppHost.nextIntent();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("customer_register", next.getStringExtra("data"));
        assertTrue(a.isFinishing());
        assertTrue(a.leftImage.getWidth() > 0 && a.leftImage.getTranslationX() == -a.leftImage.getWidth()); // slid off its side
        assertEquals(3, AppHost.start(HomeActivity.class, next).viewPager.getCurrentItem()); // the mine tab
    }
}
