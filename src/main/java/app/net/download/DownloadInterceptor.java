/*
 * Asks for the download uncompressed, so Content-Length is the size of the bytes actually read.
 */
package app.net.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 下载请求不压缩，回复带原始长度，FileDownloadObserver 据此算百分比。
 */
public class DownloadInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With "identity" the server should send no gzip, so the reported length and the count of
        // bytes read agree.
        return chain.proceed(chain.request().newBuilder().header("Accept-Encoding", "identity").build());
    }
}
