// Stands in for androidx.appcompat.app.AppCompatActivity (androidx appcompat is not served here):
// the activity base class; the platform Activity does all the work.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Empty, unlike AndroidX: no support action bar or AppCompat theming.
 */
public class AppCompatActivity extends Activity {
}
