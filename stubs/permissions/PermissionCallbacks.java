// Stand-in for the app's permission helper library (in the style of EasyPermissions): the receiver of permission results.
package permissions;

/**
 * Implemented by screens that want the outcome of a permission request; {@link Permissions#onRequestPermissionsResult(int, String[], int[], Object...)}
 * calls it from onRequestPermissionsResult.
 */
public interface PermissionCallbacks {

    /**
     * The listed permissions were granted.
     */
    void onPermissionsGranted(int requestCode, String... perms);

    /**
     * The listed permissions were denied.
     */
    void onPermissionsDenied(int requestCode, String... perms);
}
