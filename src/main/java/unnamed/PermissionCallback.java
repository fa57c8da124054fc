package unnamed;

import java.util.List;

/**
 * Answer to ExtActivity.requestRuntimePermisssions: onGranted when every permission is held,
 * else onDenied with the refused ones.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
