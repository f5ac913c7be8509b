// Stands in for Android's launcher: starts MultiStreamExample2Diff_web under Robolectric as a user
// who accepted its permissions would, with the watch stand-in at the app's address, prints the
// status text and the buttons' states, and writes the screen to target/screen.png.
// Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.solviria.androidsamples;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sets up the grants and the watch hook first, then builds the activity, runs pending main-looper
 * work, and reads and draws its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Granted up front, unlike a device, which would ask the user in dialogs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        WatchStandIn.attach(WatchStandIn.ADDRESS);
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("status: " + ((TextView) app.findViewById(R.id.textView)).getText());
        for (int id : new int[] {R.id.button, R.id.button3, R.id.button2, R.id.button4, R.id.button6}) {
            Button b = app.findViewById(id);
            System.out.println(app.getResources().getResourceEntryName(id) + " " + b.getText()
                    + (b.isEnabled() ? ": enabled" : ": disabled"));
        }

        View screen = app.getWindow().getDecorView();
        screen.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
