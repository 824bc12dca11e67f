/*
 * Groups request Disposables by tag, one CompositeDisposable per tag, created the first time that
 * tag is seen.
 */
package app.module.framework.component.http.manager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 按 tag 保存请求的 Disposable；tag 为 null 的不保存。
 */
public class DisposableManager {
    private static final DisposableManager instance = new DisposableManager();

    public final Map<String, CompositeDisposable> disposables = new HashMap<>();

    public static DisposableManager getInstance() {
        return instance;
    }

    /**
     * Synchronized, because the map is a plain HashMap and requests can be added from several
     * threads.
     */
    public synchronized void add(String tag, Disposable disposable) {
        if (tag != null) {
            CompositeDisposable composite = disposables.get(tag);
            if (composite == null) {
                composite = new CompositeDisposable();
                disposables.put(tag, composite);
            }
            // Later Disposables for the same tag join the same composite, so disposing it ends all
            // of them.
            composite.add(disposable);
        }
    }
}
