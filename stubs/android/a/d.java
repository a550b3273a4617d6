// Stand-in for the obfuscated permission helper android.a (in the style of EasyPermissions): the receiver of permission results.
package android.a;

/**
 * Implemented by screens that want the outcome of a permission request; {@link f#a(int, String[], int[], Object...)}
 * calls it from onRequestPermissionsResult.
 */
public interface d {

    /**
     * The listed permissions were granted.
     */
    void onPermissionsGranted(int requestCode, String... perms);

    /**
     * The listed permissions were denied.
     */
    void onPermissionsDenied(int requestCode, String... perms);
}
