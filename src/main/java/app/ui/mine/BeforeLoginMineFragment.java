/*
 * Shows the account tab for a user who has not logged in: a round default avatar, a login link
 * that opens LoginActivity, and an about row that opens AboutActivity. initViews finds these views
 * and gives both the same clickListener, which tells them apart by view id. The message hooks only
 * log or do nothing.
 */
package app.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrilia.customer.ui.AboutActivity;
import com.selrilia.customer.ui.LoginActivity;
import com.selrilia.qhzy.R;

import app.permission.request.PermissionBase;
import app.util.AppLog;

public class BeforeLoginMineFragment extends PermissionBase {

    public ImageView icon;
    public TextView loginText;
    /**
     * Shared by the login text and the about row. Any other view id falls to default and does
     * nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_login:
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    break;

                case R.id.mine_about:
                    startActivity(new Intent(getContext(), AboutActivity.class));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_before_login_mine;
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            // This is the only message the fragment reacts to, and it only logs it.
            case 101007:
                AppLog.info("BeforeLoginMineFragment",  "FRAGMENT_TO_TOP");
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
        icon = rootView.findViewById(R.id.iv_icon);
        Context context = getContext();
        // Loads the default picture as the avatar, cropped to a circle. The baselib picture stands
        // in while it loads and if loading fails.
        Glide.with(context)
                .load(R.mipmap.ic_default_pic)
                .circleCrop()
                .placeholder(com.selrilia.baselib.R.mipmap.ic_default_pic)
                .error(com.selrilia.baselib.R.mipmap.ic_default_pic)
                .into(icon);
        loginText = rootView.findViewById(R.id.tv_login);
        loginText.setOnClickListener(clickListener);

        // The about row is an included item layout. Its own tv_title and iv_icon are looked up
        // inside aboutView, so they are not mixed up with the fragment's iv_icon found above.
        View aboutView = rootView.findViewById(R.id.mine_about);
        aboutView.setOnClickListener(clickListener);
        ((TextView)aboutView.findViewById(R.id.tv_title)).setText(R.string.mine_about);
        ((ImageView)aboutView.findViewById(R.id.iv_icon)).setImageResource(R.mipmap.ic_mine_about);
    }

    @Override
    public void initLogics() {

    }

    @Override
    public void initData() {

    }
}
