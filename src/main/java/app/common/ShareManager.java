/*
 * A single instance built eagerly. getHeaders hands out the live map itself, so every caller edits
 * the same entries.
 */
package app.common;

import java.util.HashMap;

/**
 * 网页请求头的共享表；页面取出后填入 Authorization 与租户 id
 */
public class ShareManager {
    private static final ShareManager instance = new ShareManager();
    private final HashMap<String, String> headers = new HashMap<>();

    public static ShareManager getInstance() {
        return instance;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
