/*
 * Implements BankCardAdapter.BankCardListener for MineBankCardActivity. It only holds the activity
 * and overrides no methods.
 */
package app.customer.listener;

import com.selrilia.customer.ui.MineBankCardActivity;

import app.bank.list.BankCardAdapter;

public class MineBankCardBindListener implements BankCardAdapter.BankCardListener {
    public final MineBankCardActivity activity;

    public MineBankCardBindListener(MineBankCardActivity activity) {
        this.activity = activity;
    }

}
