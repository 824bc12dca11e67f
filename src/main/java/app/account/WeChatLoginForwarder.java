/*
 * Adapts supplier loading to the WeChat login host's dispatch, so success and failure each become
 * one event and a failure carries its error text as the payload. owner.host is read on every call,
 * so it must already be set.
 */
package app.account;

import com.selrilia.customer.bean.Supplier;

/**
 * Relays supplier load results to the host's dispatch under the event pair 301015 and 301016.
 */
public class WeChatLoginForwarder implements AccountLogic.SupplierCallback {
    public final AccountLogic.WeChatLoginHost owner;

    public WeChatLoginForwarder(AccountLogic.WeChatLoginHost owner) {
        this.owner = owner;
    }

    @Override
    public void onSupplierLoaded(@SuppressWarnings("unused") Supplier supplier) {
        // The loaded Supplier is not forwarded; only the event code reaches the host.
        owner.host.dispatch(301015);
    }

    @Override
    public void onSupplierError(String msg) {
        owner.host.dispatch(301016, msg);
    }
}
