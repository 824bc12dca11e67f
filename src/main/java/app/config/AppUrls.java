package app.config;

public interface AppUrls {
    String imageUrl = "https://erp.example" + "/api/qhzy-app/file/showImg?fileId=";
    String bigImageUrl = "https://erp.example" + "/api/qhzy-app/file/showImg?type=BIG&fileId=";
    String thumbImageUrl = "https://erp.example" + "/api/qhzy-app/news-info/showImg?type=THUMB&fileId=";

    String userAgreementUrl = "https://erp.example" + "/api/qhzy-app/view/qhUserAgreement.html";
    String privacyAgreementUrl = "https://erp.example" + "/api/qhzy-app/view/privacyAgreement.html";

    interface Codes {
        Integer defaultCode = 3;

    }
}
