// Stand-in for the app's permission helper library (in the style of EasyPermissions): the callback of Permissions.check.
package permissions;

import android.app.Activity;

/**
 * Told how a request started with {@link Permissions#check(Activity, int, PermissionCheck, String...)} stands before Android is asked.
 */
public interface PermissionCheck {

    /**
     * Every permission is already held; grantResults are all PERMISSION_GRANTED.
     */
    void onAllGranted(Activity activity, int requestCode, int[] grantResults, String... perms);

    /**
     * The permissions cannot be had (one is not declared in the manifest), so they count as denied.
     */
    void onUnobtainable(Activity activity, int requestCode, int[] grantResults, String... perms);

    /**
     * Some permissions are missing and must be asked for (with {@link Permissions#request(Activity, int, String...)}); perms are all
     * the requested ones. showRationale is true when Android advises explaining first (the user denied one before).
     */
    void onRequestNeeded(Activity activity, int requestCode, boolean showRationale, String... perms);

    /**
     * Called before {@link #onUnobtainable(Activity, int, int[], String...)} with the permission that is not declared in the manifest.
     */
    void onUndeclared(Activity activity, int requestCode, int[] grantResults, String deniedPermission, String... perms);
}
