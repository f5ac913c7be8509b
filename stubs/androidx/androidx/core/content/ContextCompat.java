// Stands in for androidx.core.content.ContextCompat (androidx core is not served here): only
// checkSelfPermission, checked by the platform for the calling process.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // Unlike AndroidX, which throws on a null permission, no check here.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
