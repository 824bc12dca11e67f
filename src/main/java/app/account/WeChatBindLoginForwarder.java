/*
 * Converts supplier results in the bind-and-login flow into events on owner.host, with the error
 * text sent as the event object. The host is looked up again on each callback, so it must be
 * non-null by the time either one fires.
 */
package app.account;

import com.selrilia.customer.bean.Supplier;

/**
 * Same shape as WeChatLoginForwarder, but it reports through WeChatBindLoginHost with its own event pair.
 */
public class WeChatBindLoginForwarder implements AccountLogic.SupplierCallback {
    public final AccountLogic.WeChatBindLoginHost owner;

    public WeChatBindLoginForwarder(AccountLogic.WeChatBindLoginHost owner) {
        this.owner = owner;
    }

    @Override
    public void onSupplierLoaded(@SuppressWarnings("unused") Supplier supplier) {
        // The loaded Supplier is not forwarded; only event 301017 reaches the host.
        owner.host.dispatch(301017);
    }

    @Override
    public void onSupplierError(String msg) {
        owner.host.dispatch(301018, msg);
    }
}
