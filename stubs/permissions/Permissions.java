// Stand-in for the app's permission helper library (in the style of EasyPermissions): asks Android for permissions
// and hands the results to the receivers.
package permissions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Permissions {

    /**
     * Asks Android for the permissions; the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static void request(Activity activity, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /**
     * Checks the permissions and tells the callback how things stand: all held, not obtainable, or which ones
     * still have to be asked for.
     */
    public static void check(Activity activity, int requestCode, PermissionCheck callback, String... perms) {
        int[] grantResults = new int[perms.length];
        List<String> missing = new ArrayList<String>();
        for (int i = 0; i < perms.length; i++) {
            grantResults[i] = ContextCompat.checkSelfPermission(activity, perms[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                missing.add(perms[i]);
            }
        }
        if (missing.isEmpty()) {
            callback.onAllGranted(activity, requestCode, grantResults, perms);
            return;
        }
        List<String> declared = declaredPermissions(activity);
        for (String perm : missing) {
            if (!declared.contains(perm)) {
                callback.onUndeclared(activity, requestCode, grantResults, perm, perms);
                callback.onUnobtainable(activity, requestCode, grantResults, perms);
                return;
            }
        }
        // all of them: Android answers the held ones as granted, so the receivers hear of every permission
        String[] toAsk = perms;
        callback.onRequestNeeded(activity, requestCode, PermissionRationale.firstToExplain(activity, toAsk) != null, toAsk);
    }

    /**
     * Hands a permission result (from onRequestPermissionsResult) to every receiver that implements {@link PermissionCallbacks}:
     * the granted permissions to onPermissionsGranted, the denied ones to onPermissionsDenied.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallbacks)) {
                continue;
            }
            if (!granted.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted.toArray(new String[granted.size()]));
            }
            if (!denied.isEmpty()) {
                ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied.toArray(new String[denied.size()]));
            }
        }
    }

    private static List<String> declaredPermissions(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // treated as declaring nothing
        }
        return new ArrayList<String>();
    }
}
