package app.ui;

import android.content.Context;

import app.base.BaseClientManager;

public class ClientManager extends BaseClientManager {
    public ClientManager(Context context) {
        super(context);
    }

    public static BaseClientManager getInstance(Context context) {
        if (BaseClientManager.instance == null) {
            synchronized (ClientManager.class) {
                if (BaseClientManager.instance == null) {
                    BaseClientManager.instance = new ClientManager(context);
                }
            }
        }
        return BaseClientManager.instance;
    }

}
