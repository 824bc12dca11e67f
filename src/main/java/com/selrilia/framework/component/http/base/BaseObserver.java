package com.selrilia.framework.component.http.base;

import app.module.framework.component.http.exception.ExceptionHandler;
import app.module.framework.component.http.manager.DisposableManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <b>类名称：BaseObserver</b>
 * <p>
 * <b>类描述：</b>封装Rx的Observer
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Registers the disposable under getTag() before the subclass sees it. The default tag is
     * null, so override getTag to file it under a key.
     */
    @Override
    public void onSubscribe(Disposable disposable) {
        DisposableManager.getInstance().add(getTag(), disposable);
        onSubscribed(disposable);
    }

    @Override
    public void onNext(T t) {
        onResult(t);
    }

    @Override
    public void onError(Throwable throwable) {
        // Subclasses get only a message string from ExceptionHandler, never the throwable. Rx ends
        // a stream with either onError or onComplete, so onFinished does not run after an error.
        setError(ExceptionHandler.handleException(throwable).message);
    }

    /**
     * 分发错误信息
     * @param error error
     */
    private void setError(String error) {
        onErrorMessage(error);
    }

    @Override
    public void onComplete() {
        onFinished();
    }

    /**
     * 订阅成功
     * @param disposable disposable
     */
    public abstract void onSubscribed(Disposable disposable);

    /**
     * 结果回调
     * @param data 输入数据
     */
    public abstract void onResult(T data);

    /**
     * 错误回调
     * @param error error
     */
    public abstract void onErrorMessage(String error);

    /**
     * 订阅完成
     */
    public abstract void onFinished();

    /**
     * 获取Tag
     * @return String
     */
    public String getTag() {
        return null;
    }

    /**
     * 是否隐藏错误Toast
     * @return boolean
     */
    public boolean isHideToast() {
        return false;
    }
}
