/*
 * Wraps one BankCardActivity in a public final field that is set once in the constructor.
 */
package app.customer.listener;

import com.selrilia.customer.ui.BankCardActivity;

public class BankCardHolder {
    public final BankCardActivity activity;

    public BankCardHolder(BankCardActivity activity) {
        this.activity = activity;
    }
}
