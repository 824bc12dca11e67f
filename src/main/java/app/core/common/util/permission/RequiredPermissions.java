/*
 * Camera, external storage write and fine location, held as Manifest permission names in one
 * array.
 */
package app.core.common.util.permission;

import android.Manifest;

/**
 * The runtime permissions the app asks for.
 */
public class RequiredPermissions {
    public static final String[] ALL = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
}
