/*
 * Callback for a permission request's outcome; onDenied receives the name of the refused
 * permission.
 */
package zm.zmstudio.zmframework.runtimepermissions;

/**
 * 权限申请结果回调
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
