/*
 * Creates a Retrofit service for a key and base URL through the shared HttpClientManager.
 */
package app.net;

import app.net.client.HttpClientManager;

/**
 * 按 key 创建 Retrofit 接口实例，见 HttpClientManager。
 */
public class ServiceFactory {

    public static <T> T create(String key, String baseUrl, Class<T> service) {
        return HttpClientManager.getInstance().createService(key, baseUrl, service);
    }
}
