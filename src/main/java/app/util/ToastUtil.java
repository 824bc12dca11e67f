/*
 * Shows messages through one shared Toast with a custom layout. The Toast is built lazily on the
 * first call and later reused by changing only its text and duration.
 */
package app.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilia.framework.R;

public class ToastUtil {
    /**
     * One Toast is reused for every call. It and its view keep the application context, so no
     * Activity is held.
     */
    public static Toast toast;
    public static TextView toastText;

    public static void showToast(Context context, int resId) {
        // The resource-id form always uses the short duration.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        if (toast == null) {
            context = context.getApplicationContext();
            toast = new Toast(context);

            View v = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
            toastText = (TextView) v.findViewById(R.id.tv_toast);
            toastText.setText(message);
            toast.setView(v);
        } else {
            // Later calls only update the TextView kept from the first inflation.
            toastText.setText(message);
        }
        toast.setDuration(duration);

        toast.show();
    }
}
