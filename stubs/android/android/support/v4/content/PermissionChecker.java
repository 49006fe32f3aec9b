// Stand-in for the support library's PermissionChecker, which no reachable registry serves: Dexter
// calls it, and it hands on to AndroidX.
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {
    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
