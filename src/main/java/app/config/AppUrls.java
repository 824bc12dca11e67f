/*
 * Supplies the app's base URLs; each is built through host, so setting the app.server system
 * property redirects them all.
 */
package app.config;

public interface AppUrls {
    /**
     * 服务器地址：系统属性 app.server（如 http://127.0.0.1:8080）替换代码里写的所有主机，未设置时用 defaultHost。
     */
    static String host(String defaultHost) {
        return System.getProperty("app.server", defaultHost);
    }

    /**
     * Interface fields are static final and fixed when the interface first initialises, so setting
     * app.server later leaves them unchanged.
     */
    String imageUrl = host("https://erp.example") + "/api/qhzy-app/file/showImg?fileId=";
    String bigImageUrl = host("https://erp.example") + "/api/qhzy-app/file/showImg?type=BIG&fileId=";
    String thumbImageUrl = host("https://erp.example") + "/api/qhzy-app/news-info/showImg?type=THUMB&fileId=";

    String userAgreementUrl = host("https://erp.example") + "/api/qhzy-app/view/qhUserAgreement.html";
    String privacyAgreementUrl = host("https://erp.example") + "/api/qhzy-app/view/privacyAgreement.html";

    interface Codes {
        Integer defaultCode = 3;

    }
}
