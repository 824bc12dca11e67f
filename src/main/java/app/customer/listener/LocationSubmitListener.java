/*
 * Connects the location screen's action bar to its static doNext, holding the activity so the
 * handler gets the instance it acts on.
 */
package app.customer.listener;

import android.view.View;

import com.selrilia.customer.ui.LocationActivity;

import app.module.base.ui.view.actionbar.OnActionBarClickListener;

/**
 * 标题栏按钮点击
 */
public class LocationSubmitListener implements OnActionBarClickListener {
    private final LocationActivity activity;

    public LocationSubmitListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every action bar click goes to the activity's static handler, and the clicked view is
        // not passed on.
        LocationActivity.doNext(activity);
    }
}
