/*
 * Turns supplier callbacks into AccountLogic events. Success carries no payload because the
 * Supplier is dropped, and a failure passes its message as the event object.
 */
package app.account;

import com.selrilia.customer.bean.Supplier;

/**
 * Dispatches straight on AccountLogic rather than through a host, using events 201001 and 201002.
 */
public class LoginForwarder implements AccountLogic.SupplierCallback {
    public final AccountLogic owner;

    public LoginForwarder(AccountLogic owner) {
        this.owner = owner;
    }

    @Override
    public void onSupplierLoaded(@SuppressWarnings("unused") Supplier supplier) {
        owner.dispatch(201001);
    }

    @Override
    public void onSupplierError(String msg) {
        owner.dispatch(201002, msg);
    }
}
