/*
 * Starts one app screen under Robolectric as a user launch would, then reports what ended up on
 * screen. AppHost is prepared first and can be given a logged-in account. The chosen activity is
 * then started with string extras read from a system property. Screens that finish themselves are
 * followed until one stays open. That screen's visible texts are printed and its decor view is
 * drawn to a PNG under target, and the same is done for a dialog if one is showing.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): starts the server stand-in, points the app at it, launches
 * MainActivity (or -Dstart.activity with -Dstart.extras=key=value,...) as the system would, follows
 * the screens the app opens, and prints the screen's class, its visible texts and a screenshot PNG.
 * -Dstart.login=PHONE first registers and logs in that account, as an earlier session would have.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        AppHost.begin();
        String phone = System.getProperty("start.login", "");
        if (!phone.isEmpty()) {
            AppHost.loggedIn(phone);
        }
        Class<Activity> cls = (Class<Activity>) Class.forName(
                System.getProperty("start.activity", "com.selrilia.customer.ui.MainActivity"));
        Intent intent = new Intent(AppHost.context(), cls);
        // Extras are written as a=1,b=x=y and split on commas, then on the first '=' only, so
        // "b=x=y" gives key b with value "x=y". Pieces without '=' are skipped, including the
        // empty string from the default, and every value is put as a String.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity activity = AppHost.start(cls, intent);
        AppHost.settle(1500);
        // Follows the screens that close themselves on the way, as the launcher does.
        for (Activity next; activity.isFinishing() && (next = AppHost.follow()) != null; ) {
            activity = next;
            AppHost.settle(1500);
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        shoot(root, "start-screen.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            print(dialog.getWindow().getDecorView());
            shoot(dialog.getWindow().getDecorView(), "start-dialog.png");
        }
    }

    static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so texts under an INVISIBLE or GONE
        // parent are never printed, even when the children themselves are VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    static void shoot(View root, String name) throws Exception {
        // Width and height are kept at least 1 because a view that was never laid out reports 0,
        // and Bitmap.createBitmap rejects a zero size.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there. The quality value 100 has no effect on PNG output.
        File out = new File("target", name);
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
