/*
 * Update operations that ClientManager maps to UpdatePresenter.
 */
package app.ui.update;

import com.selrilia.baselib.bean.VersionData;

public interface UpdateView {
    void downloadVersion(VersionData versionData);

    void checkVersion(boolean autoCheck);
}
