/*
 * Profile address screen that reads the user name from FileUtils, the phone number from shared
 * prefs under phone_number and the address under yardsAddress.
 */
package com.selrilia.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selrilia.customer.ui.view.ActionBarTranslucent;
import com.selrilia.qhzy.R;

import app.core.common.storage.prefs.factory.PrefsFactory;
import app.core.common.storage.prefs.impl.SharedPrefs;
import app.permission.request.PermissionBaseActivity;
import app.common.FileUtils;

/**
 * Shows the saved name, phone number and address; the edit button opens LocationActivity's edit scene.
 */
public class MineAddressActivity extends PermissionBaseActivity {
    public TextView addressText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (addressText != null) {
            // Reloads the address on every resume so a change made in the edit scene shows on
            // return; the null check covers the field being bound only in initViews.
            addressText.setText(FileUtils.getString(this, "yardsAddress"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_address;
    }

    @Override
    public void initViews() {
        ActionBarTranslucent actionBar = findViewById(R.id.action_bar);
        actionBar.setOnLeftClickBack(this);
        actionBar.setTitleText(R.string.mine_address);

        TextView editText = findViewById(R.id.tv_edit_address);
        editText.setOnClickListener(v -> startActivity(new Intent(this, LocationActivity.class).putExtra("ids", 2)));
        TextView nameText = findViewById(R.id.tv_my_name);
        nameText.setText(FileUtils.getUserName(this));
        TextView phoneText = findViewById(R.id.tv_my_phone);
        SharedPrefs prefs = PrefsFactory.get(this);
        phoneText.setText(prefs.getString("phone_number"));
        addressText = findViewById(R.id.tv_my_address);
        addressText.setText(FileUtils.getString(this, "yardsAddress"));
    }
}
