package app.ui;

public interface LoadingView {

    void showLoading();

    void showLoadingMessage(String message);

    void dismissLoading();

    void onLoadComplete();

    void onLoadFailed(String message);
}
