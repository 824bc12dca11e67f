/*
 * Shows an empty-state page whose action bar carries a title given at construction. The message
 * hooks only log the 101007 message or do nothing.
 */
package app.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.permission.request.PermissionBase;
import app.util.AppLog;

public class NoDataFragment extends PermissionBase {

    public String title;
    public ActionBarTranslucent actionBar;
    public NoDataFragment() {
    }

    /**
     * Use this constructor to set a title. The no-argument constructor leaves both the field and
     * the arguments empty.
     */
    public NoDataFragment(String t) {
        title = t;
        // Kept in the arguments too, so that a fragment the system recreates has its title.
        Bundle args = new Bundle();
        args.putString("title", t);
        setArguments(args);
    }


    @Override
    public int getLayoutResId(){
        return R.layout.fragment_no_data;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 101007:
                AppLog.info("NoDataFragment", "FRAGMENT_TO_TOP");
                break;
        }
    }

    @Override
    public void onUiMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void initViews(View rootView) {
        actionBar = (ActionBarTranslucent) rootView.findViewById(R.id.action_bar);
        // The field is set only when the one-argument constructor ran on this same instance. After
        // the system recreates the fragment, the field is null and the title is read back from the
        // arguments. If neither holds a title, null reaches the action bar.
        if (title == null && getArguments() != null) {
            title = getArguments().getString("title");
        }
        actionBar.setTitleText(title);
    }

    @Override
    public void initLogics() {

    }

    @Override
    public void initData() {

    }
}
