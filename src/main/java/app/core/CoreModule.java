/*
 * A NetworkConfig implementation built from an AppHolder, adding no members of its own.
 */
package app.core;

import app.net.config.NetworkConfig;

public class CoreModule implements NetworkConfig {

    public CoreModule(AppHolder holder) {
        super();
    }
}
