package app.ui.update;

import com.selrilia.baselib.bean.VersionData;

public interface UpdateView {
    void onVersionReceived(VersionData versionData);

    void checkVersion(boolean autoCheck);
}
