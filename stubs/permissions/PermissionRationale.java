// Stand-in for the app's permission helper library (in the style of EasyPermissions): rationale check.
package permissions;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PermissionRationale {

    /**
     * Returns the first permission for which Android advises showing a rationale, or null when none does
     * (after a denial that means "don't ask again": only the system settings can grant it now).
     */
    public static String firstToExplain(Activity activity, String... perms) {
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return perm;
            }
        }
        return null;
    }
}
