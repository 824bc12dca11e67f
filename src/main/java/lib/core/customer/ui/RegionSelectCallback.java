/*
 * Writes the picked province and city into the bank card activity reached through the holder, and
 * shows them joined by a space, as in "A B".
 */
package lib.core.customer.ui;

import com.selrilia.customer.ui.BankCardActivity;

import app.customer.listener.BankCardHolder;

/**
 * Puts the picked province and city on the bank card screen.
 */
public class RegionSelectCallback {
    private final BankCardHolder holder;

    public RegionSelectCallback(BankCardHolder holder) {
        this.holder = holder;
    }

    public void onRegionSelected(String province, String city) {
        BankCardActivity activity = holder.activity;
        activity.province = province;
        activity.city = city;
        activity.locationView.setText(province + " " + city);
    }
}
