// Stand-in for the obfuscated permission helper android.a (in the style of EasyPermissions): rationale check.
package android.a;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class e {

    /**
     * Returns the first permission for which Android advises showing a rationale, or null when none does
     * (after a denial that means "don't ask again": only the system settings can grant it now).
     */
    public static String a(Activity activity, String... perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return perm;
            }
        }
        return null;
    }
}
