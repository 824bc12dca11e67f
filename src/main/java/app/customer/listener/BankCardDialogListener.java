/*
 * Keeps the BankCardHolder given at construction and defines no behaviour of its own.
 */
package app.customer.listener;

public class BankCardDialogListener {
    private final BankCardHolder holder;

    public BankCardDialogListener(BankCardHolder holder) {
        this.holder = holder;
    }
}
