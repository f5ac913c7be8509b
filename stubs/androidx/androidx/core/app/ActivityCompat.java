// Stands in for androidx.core.app.ActivityCompat (androidx core is not served here): only
// requestPermissions, passed on to the platform Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike AndroidX, no pre-API-23 fallback or empty-permission check.
        activity.requestPermissions(permissions, requestCode);
    }
}
