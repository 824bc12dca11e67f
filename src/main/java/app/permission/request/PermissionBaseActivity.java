/*
 * Gives subclasses ready-made arrays of permission items built from three entries: camera,
 * external storage write and fine location. Each entry takes two texts, an Android permission and
 * a number. The same permission always comes with the same texts and number in every array.
 */
package app.permission.request;

import android.Manifest;

import app.base.BaseActivity;
import app.util.permission.PermissionHelper.PermissionItem;

public abstract class PermissionBaseActivity extends BaseActivity {

    /**
     * Holds all three items. The other arrays repeat these same items, so a change to one item's
     * text or number must be repeated in every array that lists it.
     */
    public PermissionItem[] allPermissions = {
            new PermissionItem("相机权限使用说明", Manifest.permission.CAMERA, "我们需要您的相机权限，将用于拍照、人脸识别功能。", 101),
            new PermissionItem("存储空间权限使用说明", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据。", 102),
            new PermissionItem("位置权限使用说明", Manifest.permission.ACCESS_FINE_LOCATION, "我们需要您允许我们获取你的位置信息，以方便获取你的货场地址、收货地址。", 103)
    };

    public PermissionItem[] cameraStoragePermissions = {
            new PermissionItem("相机权限使用说明", Manifest.permission.CAMERA, "我们需要您的相机权限，将用于拍照、人脸识别功能。", 101),
            new PermissionItem("存储空间权限使用说明", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据。", 102)
    };

    public PermissionItem[] cameraPermissions = {
            new PermissionItem("相机权限使用说明", Manifest.permission.CAMERA, "我们需要您的相机权限，将用于拍照、人脸识别功能。", 101),
    };

    public PermissionItem[] storagePermissions = {
            new PermissionItem("存储空间权限使用说明", Manifest.permission.WRITE_EXTERNAL_STORAGE, "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据。", 102)
    };

    public PermissionItem[] locationPermissions = {
            new PermissionItem("位置权限使用说明", Manifest.permission.ACCESS_FINE_LOCATION, "我们需要您允许我们获取你的位置信息，以方便获取你的货场地址、收货地址。", 103)
    };
}
