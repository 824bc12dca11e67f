/*
 * Adapts BaseObserver<String> to two abstract callbacks by forwarding onResult and onErrorMessage.
 * The subscribe and finish hooks are empty, so a subclass overrides them to keep the Disposable or
 * to react to completion.
 */
package app.client.common.network.http.callback;

import com.selrilia.framework.component.http.base.BaseObserver;

import io.reactivex.disposables.Disposable;

/**
 * 字符串回复的回调：onSuccess 收到回复正文，onFailure 收到错误文字（HTTP 错误保留状态码，如 "HTTP 401 ..."）。
 */
public abstract class HttpCallback extends BaseObserver<String> {

    public abstract void onSuccess(String response);

    public abstract void onFailure(String error);

    @Override
    public void onSubscribed(Disposable disposable) {
    }

    @Override
    public void onResult(String data) {
        onSuccess(data);
    }

    @Override
    public void onErrorMessage(String error) {
        onFailure(error);
    }

    @Override
    public void onFinished() {
    }
}
