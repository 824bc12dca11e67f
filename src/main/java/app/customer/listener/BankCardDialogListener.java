package app.customer.listener;

import app.core.base.click.ClickHelper;

public class BankCardDialogListener implements ClickHelper.OnClickListener {
    private final BankCardHolder holder;

    /**
     * Stores the bank card holder this click listener works with.
     */
    public BankCardDialogListener(BankCardHolder holder) {
        this.holder = holder;
    }
}
