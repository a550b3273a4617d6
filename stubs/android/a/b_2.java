// Stand-in for the obfuscated permission helper android.a (in the style of EasyPermissions): the callback of f.a(Activity, int, b_2, String...).
package android.a;

import android.app.Activity;

/**
 * Told how a request started with {@link f#a(Activity, int, b_2, String...)} stands before Android is asked.
 */
public interface b_2 {

    /**
     * Every permission is already held; grantResults are all PERMISSION_GRANTED.
     */
    void a(Activity activity, int requestCode, int[] grantResults, String... perms);

    /**
     * The permissions cannot be had (one is not declared in the manifest), so they count as denied.
     */
    void b(Activity activity, int requestCode, int[] grantResults, String... perms);

    /**
     * Some permissions are missing and must be asked for (with {@link f#a(Activity, int, String...)}); perms are all
     * the requested ones. showRationale is true when Android advises explaining first (the user denied one before).
     */
    void a(Activity activity, int requestCode, boolean showRationale, String... perms);

    /**
     * Called before {@link #b(Activity, int, int[], String...)} with the permission that is not declared in the manifest.
     */
    void a(Activity activity, int requestCode, int[] grantResults, String deniedPermission, String... perms);
}
