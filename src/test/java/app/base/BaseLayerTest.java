/*
 * Checks the base activity and presenter layer through a minimal Screen subclass that records what
 * reaches it: the permission callback value and the last message it handled. The permission tests
 * call requestPermissions and then feed onRequestPermissionsResult by hand, for a grant, a denial
 * and an empty, interrupted result. Other tests check that stacked loading dialogs all close with
 * a single dismiss. They also check that a presenter dispatch reaches the screen while it is
 * resumed, but not after it has been paused and stopped.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.logic.LogicManager;
import app.permission.request.PermissionBaseActivity;

/**
 * The rules the screens rest on: permission results and logic results reaching the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    public static class Screen extends PermissionBaseActivity {
        /**
         * Boxed so that null means onPermissionsGranted never ran, which is distinct from false.
         */
        Boolean granted;
        Message received;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The theme is applied before super.onCreate so that the base class builds the window
            // with it.
            setTheme(com.selrilia.qhzy.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * No layout is inflated; the tests need only the base class behaviour, not any views.
         */
        public boolean shouldSetContentView() { return false; }
        public int getLayoutId() { return 0; }
        public void initViews() { }
        public void onPermissionsGranted(boolean all) { granted = all; }
        public void handleMessage(Message msg) { received = Message.obtain(msg); }
    }

    @Before
    public void freshRegistry() {
        // A fresh registry per test keeps screens from earlier tests from receiving the dispatches
        // made here.
        LogicManager.instance = new LogicManager();
    }

    private Screen askCamera(int result) {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.requestPermissions(screen.cameraPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting through the shadow application makes later permission checks agree with the
            // grant result passed below; a denial leaves the permission ungranted.
            shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        screen.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{result});
        return screen;
    }

    @Test
    public void grantedPermissionReachesOnPermissionsGranted() {
        assertEquals(Boolean.TRUE, askCamera(PackageManager.PERMISSION_GRANTED).granted);
    }

    @Test
    public void deniedPermissionShowsGoToSettingsDialog() {
        Screen screen = askCamera(PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("去设置", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(screen.granted);
    }

    @Test
    public void interruptedPermissionRequestDoesNotCrash() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.requestPermissions(screen.cameraPermissions);
        // Empty arrays are what the platform delivers when a request is interrupted. The screen
        // must not call back, so granted stays null.
        screen.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertNull(screen.granted);
    }

    @Test
    public void overlappingLoadingDialogsAllCloseOnDismiss() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showLoadingDialog("a");
        screen.showLoadingDialog("b");
        screen.dismissLoadingDialog();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void presenterResultReachesOnlyVisibleScreen() {
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        new BasePresenter().dispatch(201001, "payload");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(201001, controller.get().received.what);
        assertEquals("payload", controller.get().received.obj);

        controller.pause().stop();
        // Cleared so that the message from the first dispatch cannot pass the null check below.
        controller.get().received = null;
        new BasePresenter().dispatch(201002);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().received);
    }
}
