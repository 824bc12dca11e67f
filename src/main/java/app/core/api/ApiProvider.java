/*
 * Hands out service objects for the customer, feedback and upload APIs, all made by ServiceFactory
 * under the customer_manager key against the host AppUrls.host resolves, so app.server redirects
 * these calls too.
 */
package app.core.api;

import app.config.AppUrls;
import app.net.ServiceFactory;

public class ApiProvider {

    public static CustomerApi getCustomerApi() {
        return ServiceFactory.create("customer_manager", AppUrls.host("https://erp.example"), CustomerApi.class);
    }


    public static FeedbackApi getFeedbackApi() {
        return ServiceFactory.create("customer_manager", AppUrls.host("https://erp.example"), FeedbackApi.class);
    }

    public static UploadApi getUploadApi() {
        return ServiceFactory.create("customer_manager", AppUrls.host("https://erp.example"), UploadApi.class);
    }
}
