package app.ui.mine;

import android.os.Message;
import android.view.View;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.permission.request.PermissionBase;
import app.util.AppLog;

public class NoDataFragment extends PermissionBase {

    public String title;
    public ActionBarTranslucent actionBar;
    public NoDataFragment(String t) {
        title = t;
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
        actionBar.setTitleText(title);
    }

    @Override
    public void initLogics() {

    }

    @Override
    public void initData() {

    }
}
