/*
 * Turns any request failure into a ResponseError holding the text to show.
 */
package app.module.framework.component.http.exception;

/**
 * 把请求异常转成回调收到的文字；HTTP 错误为 "HTTP 状态码 原因"。
 */
public class ExceptionHandler {

    public static ResponseError handleException(Throwable throwable) {
        // Falls back to toString() when the throwable has no message, so the text is never null,
        // e.g. the class name alone.
        return new ResponseError(throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
    }

    public static class ResponseError {
        public final String message;

        public ResponseError(String message) {
            this.message = message;
        }
    }
}
