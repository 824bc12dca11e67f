/*
 * Reports download progress for Glide's picture loads, keyed by address. As a Glide module it
 * replaces Glide's URL loader with one OkHttp client. That client's interceptor wraps each
 * response body in a counting source. As Glide reads the body, every read adds the bytes read so
 * far and looks up the listener registered for that request's address. The listener then gets
 * read, total and whether the end was reached. A listener must be added with addListener before
 * the load starts, under the exact address string OkHttp reports for the request, or its progress
 * goes unheard.
 */
package app.module.preview.glide.progress;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import app.module.preview.ui.DownloadProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Download progress listeners by picture address. As Glide's module (named in the manifest) it
 * routes Glide's downloads through one OkHttp client whose interceptor counts each response body
 * as it is read and hands the count to the listener of that address.
 */
public class ProgressManager implements GlideModule {
    /**
     * A concurrent map, because the interceptor reads it on OkHttp's threads while the UI adds
     * listeners and DownloadProgressListener removes them.
     */
    public static final Map<String, DownloadProgressListener> listeners = new ConcurrentHashMap<>();

    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
        // The address is taken before the call, so the listener is found under the request's own
        // address.
        String url = chain.request().url().toString();
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // contentLength is -1 when the server sends no length, and that value is passed on to the
        // listener as is.
        long length = body.contentLength();
        ForwardingSource counted = new ForwardingSource(body.source()) {
            // Running total for this one response, since each response gets its own counting
            // source.
            long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                // At the end of the stream read() returns -1; Math.max keeps the total from
                // dropping by one, e.g. 2048 stays 2048.
                read += Math.max(n, 0);
                DownloadProgressListener listener = listeners.get(url);
                if (listener != null) {
                    // done is true only on the read that hits the end of the stream.
                    listener.onProgress(url, read, length, n == -1);
                }
                return n;
            }
        };
        // The new body keeps the original type and length, but reads through the counting source,
        // so Glide's reading drives the progress.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), length, Okio.buffer(counted))).build();
    }).build();

    public static void addListener(String url, DownloadProgressListener listener) {
        listeners.put(url, listener);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace makes every GlideUrl load go through this client and its interceptor.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
