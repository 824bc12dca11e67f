/*
 * Builds Retrofit services on one shared OkHttp client. Each key keeps its own Retrofit, so
 * services of different servers can be used side by side. A key's Retrofit is rebuilt when its
 * base URL changes. The new one replaces the old in the map. Services already made keep pointing
 * at their old Retrofit. Replies are read as String by the scalars converter. Other types go to
 * fastjson.
 */
package app.net.client;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 一个 OkHttp 客户端，每个 key 一个 Retrofit（RxJava2 适配，String 回复，fastjson 转 Map/JSONObject 请求体）。
 */
public class HttpClientManager {
    private static HttpClientManager instance;

    /**
     * Public and reassignable; a new client is used only by Retrofits built after the change.
     */
    public OkHttpClient client = new OkHttpClient();

    private final Map<String, Retrofit> retrofits = new HashMap<>();

    /**
     * Synchronized lazy creation, so threads racing on first use still get one instance.
     */
    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    /**
     * The Retrofit of a key is built with the current client and kept until the key's base URL changes.
     */
    public synchronized <T> T createService(String key, String baseUrl, Class<T> service) {
        Retrofit retrofit = retrofits.get(key);
        // HttpUrl.get throws IllegalArgumentException for a malformed base URL, and that happens
        // before any build.
        if (retrofit == null || !retrofit.baseUrl().equals(HttpUrl.get(baseUrl))) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .build();
            retrofits.put(key, retrofit);
        }
        // Every call makes a new service proxy, even when the Retrofit is reused.
        return retrofit.create(service);
    }
}
