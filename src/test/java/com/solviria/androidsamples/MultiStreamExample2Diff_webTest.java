/*
 * Robolectric tests that run the MultiStreamExample2Diff_web activity against a WatchStandIn
 * attached before each test, checking what the user sees and what reaches the watch and storage.
 * Each test reads the shared watch field: its gatt for connection state and its received packets
 * for the command order, with refuse or chipID set before the activity is built. Work done off the
 * main thread is waited for with await, which polls in real time, while the activity's timed stop
 * is reached by idling the main looper for a set time. Measurement tests read the saved CSV files
 * back through MediaStore, and portal tests read the merged file under Documents/back.
 */
package com.solviria.androidsamples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solviria.study_watch_sdk.core.enums.adpd.ADPDClock;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDCommand;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.pm.PMCommand;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.core.packets.adpd.ADPDDCBPacket;
import com.solviria.study_watch_sdk.core.packets.adpd.ClockCalibrationPacket;
import com.solviria.study_watch_sdk.core.packets.common.RegisterWritePacket;
import com.solviria.study_watch_sdk.interfaces.Command;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiStreamExample2Diff_webTest {
    /**
     * Replaced before every test; tests set refuse or chipID on it before building the activity,
     * then read gatt and received.
     */
    private WatchStandIn watch;

    @Before
    public void attachWatch() {
        // Attached before any activity is built so its connection attempt finds the watch; the
        // connect permission is granted so a launch goes ahead with Bluetooth, and the first test
        // revokes it to see the other path.
        watch = WatchStandIn.attach(WatchStandIn.ADDRESS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Every id checked this way is a Button, so the cast holds; the result tells whether the user
     * could press it.
     */
    private static boolean enabled(MultiStreamExample2Diff_web app, int id) {
        return ((Button) app.findViewById(id)).isEnabled();
    }

    /**
     * Polls up to 500 times, 20 ms apart, so it gives up after about 10 s of real time; used for
     * conditions met on other threads, which idling the main looper does not wait for.
     */
    private static void await(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        // The condition is read once more after the loop, so a timeout fails with the what
        // message; a supplier with side effects, like the file check below, must stand this
        // further call.
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void launchAsksPermissionsTurnsBluetoothOnAndConnects() {
        Context context = RuntimeEnvironment.getApplication();
        // Location and Bluetooth both start off.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Without the connect permission, which Android 12 asks for at the first launch, Bluetooth
        // stays off; once it is granted, the next launch turns it on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // First launch without the connect permission: Bluetooth must stay off.
        Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup();
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);

        // Second launch, now with the permission.
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();

        // The last permission request starts with all-files storage access, and the same launch
        // shows a dialog and switches Bluetooth on.
        assertEquals(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // Until a time since the meal is chosen the prompt shows; start (button) and both portal
        // buttons (button2, button4) are enabled, while stop (button3) and button6 are not.
        assertEquals("食後経過時間を選択してください", ((TextView) app.findViewById(R.id.textView)).getText().toString());
        assertTrue(enabled(app, R.id.button));
        assertFalse(enabled(app, R.id.button3));
        assertFalse(enabled(app, R.id.button6));
        assertTrue(enabled(app, R.id.button2));
        assertTrue(enabled(app, R.id.button4));
    }

    @Test
    public void startStaysDisabledWhenTheWatchRefuses() {
        // The watch refuses the connection: start must stay disabled and the gatt be closed.
        watch.refuse = true;
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        // The connection result is handled on the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(enabled(app, R.id.button));
        assertTrue(shadowOf(watch.gatt).isClosed());
    }

    @Test
    public void choosingTheTimeSinceTheMealNamesTheRun() {
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        ((RadioButton) app.findViewById(R.id.radio60)).setChecked(true);
        // The run name is eight digits, an underscore, six digits, an underscore and the checked
        // button's 60分 label, while TestTime keeps the label alone.
        assertTrue(((TextView) app.findViewById(R.id.textView)).getText().toString().matches("\\d{8}_\\d{6}_60分"));
        assertEquals("60分", app.TestTime);
    }

    /**
     * Reads every file saved through MediaStore into name-to-text pairs; the TreeMap sorts by
     * name, so the adpd6_, adpd8_ and ecg_ files come in that order and later checks index them.
     */
    private static Map<String, String> savedFiles(Context context) throws Exception {
        Map<String, String> files = new TreeMap<>();
        Uri collection = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context.getContentResolver().query(collection,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            // A null cursor reads as no files.
            while (cursor != null && cursor.moveToNext()) {
                try (InputStream in = context.getContentResolver().openInputStream(
                        ContentUris.withAppendedId(collection, cursor.getLong(0)))) {
                    // Column 0 is the _ID used to open the file, column 1 its display name.
                    files.put(cursor.getString(1), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return files;
    }

    /**
     * Commands of all packets the watch received, in arrival order.
     */
    private List<Command> commands() {
        return watch.received.stream().map(Packet::getCommand).collect(Collectors.toList());
    }

    @Test
    public void aMeasurementConfiguresTheWatchRecordsAndSavesThreeFiles() throws Exception {
        // DVT1 block file: a comment line, a blank line and 25 rows, row i holding i and 0x100 +
        // i, the last being 24 and 0x118.
        File dcfg = new File(Environment.getExternalStorageDirectory(), "dcb_cfg/DVT1_TEMP+4LED.dcfg");
        dcfg.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder("# DVT1\n\n");
        for (int i = 0; i < 25; i++) {
            text.append(String.format("0x%04X 0x%04X\n", i, 0x100 + i));
        }
        Files.write(dcfg.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // radio30 gives the run name its 30分 ending, which the saved file names must carry.
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        ((RadioButton) app.findViewById(R.id.radio30)).setChecked(true);

        app.findViewById(R.id.button).performClick();
        // Start disables itself and enables stop at once, before any reply from the watch.
        assertFalse(enabled(app, R.id.button));
        assertTrue(enabled(app, R.id.button3));
        // Two START_SENSOR commands mean recording is underway.
        await("sensors started", () -> Collections.frequency(commands(), CommonCommand.START_SENSOR) == 2);
        // Real time for streamed samples to arrive, since each file must hold at least six rows.
        Thread.sleep(300);
        // Idling 15 s of main-looper time fires the timed stop, after which start is enabled
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(enabled(app, R.id.button));
        // Saved once three files are there and a later look finds them unchanged.
        Map<String, String>[] files = new Map[2];
        // files[0] holds the latest look and files[1] the one before; done only when three files
        // exist and two looks in a row agree, so files still being written are not checked.
        await("three files saved", () -> {
            files[1] = files[0];
            try {
                files[0] = savedFiles(app);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return files[0].size() == 3 && files[0].equals(files[1]);
        });

        // Full order: chip ID first, the DVT1 block in two DCB writes, clock calibration, config
        // load and AGC, five register writes, three LCFG writes, three subscriptions, two starts,
        // then three unsubscriptions and two stops. Indices below follow this list: 2 is the
        // second DCB write, 3 the calibration, 10 the fifth register write, 13 the third LCFG
        // write.
        List<Command> expected = new ArrayList<>(Arrays.asList(PMCommand.GET_CHIP_ID, ADPDCommand.DCB_WRITE,
                ADPDCommand.DCB_WRITE, ADPDCommand.CLOCK_CALIBRATION, ADPDCommand.LOAD_CONFIG, ADPDCommand.AGC_ON));
        expected.addAll(Collections.nCopies(5, CommonCommand.REGISTER_WRITE));
        expected.addAll(Collections.nCopies(3, CommonCommand.LCFG_WRITE));
        expected.addAll(Collections.nCopies(3, CommonCommand.SUBSCRIBE_STREAM));
        expected.addAll(Collections.nCopies(2, CommonCommand.START_SENSOR));
        expected.addAll(Collections.nCopies(3, CommonCommand.UNSUBSCRIBE_STREAM));
        expected.addAll(Collections.nCopies(2, CommonCommand.STOP_SENSOR));
        assertEquals(expected, commands());
        ADPDDCBPacket second = (ADPDDCBPacket) watch.received.get(2);
        // The 25 rows take two packets; row 4 of the second being row 24 means the second begins
        // at row 20, so the first carried 20 rows.
        assertEquals(2, second.payload.getPacketsCount());
        assertArrayEquals(new int[]{24, 0x118}, second.payload.getData()[4]);
        // The default chip ID selects CLOCK_1M_AND_32M; compare the 0xC1 test below.
        assertEquals(ADPDClock.CLOCK_1M_AND_32M, ((ClockCalibrationPacket) watch.received.get(3)).payload.getClockID());
        assertArrayEquals(new int[][]{{0x206, 0x4C}}, ((RegisterWritePacket) watch.received.get(10)).payload.getData());
        // The LCFG writes also arrive as RegisterWritePacket, as this cast shows.
        assertArrayEquals(new int[][]{{0x03, 0x00}}, ((RegisterWritePacket) watch.received.get(13)).payload.getData());

        List<String> names = new ArrayList<>(files[0].keySet());
        String[] prefixes = {"adpd6_", "adpd8_", "ecg_"};
        for (int f = 0; f < 3; f++) {
            // Each name is its stream prefix, the run name and .csv.
            assertTrue(names.get(f), names.get(f).matches(prefixes[f] + "\\d{8}_\\d{6}_30分\\.csv"));
            String[] rows = files[0].get(names.get(f)).split("\n");
            assertTrue(rows.length >= 6);
            for (int n = 0; n < rows.length; n++) {
                // ADPD row n reads n * 5, 0, sample 1, 0, sample 2, the same in both ADPD files;
                // ECG row n reads n * 4, n / 8 and the sample, so row 9 is 36, 1 and ecgSample(9).
                assertEquals(f < 2
                        ? n * 5 + ",0," + WatchStandIn.adpdSample(1, n) + ",0," + WatchStandIn.adpdSample(2, n)
                        : n * 4 + "," + n / 8 + "," + WatchStandIn.ecgSample(n), rows[n]);
            }
        }
    }

    @Test
    public void theOtherChipIDPicksTheDVT2BlockAndClock() throws Exception {
        // With chip ID 0xC1 setup looks for the DVT2 block instead of DVT1.
        watch.chipID = 0xC1;
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        app.findViewById(R.id.button).performClick();
        await("sensors started", () -> Collections.frequency(commands(), CommonCommand.START_SENSOR) == 2);
        // No DVT2 file: the IOException is printed and setup goes on.
        assertEquals(ADPDCommand.CLOCK_CALIBRATION, commands().get(1));
        // No DCB write comes before the calibration, and its clock is CLOCK_1M.
        assertEquals(ADPDClock.CLOCK_1M, ((ClockCalibrationPacket) watch.received.get(1)).payload.getClockID());
        // The run is not stopped here; closing the gatt ends the connection.
        watch.gatt.close();
    }

    /**
     * Writes name.csv with rows of name + i and i; name a with 2 rows gives a0,0 and a1,1.
     */
    private static void writeCsv(File dir, String name, int rows) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows; i++) {
            text.append(name).append(i).append(",").append(i).append("\n");
        }
        Files.write(new File(dir, name + ".csv").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void bothPortalsMergeTheCsvFilesAndOpenTheirPage() throws Exception {
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The merge writes to Documents/back/output.csv, so the folder is made first.
        File output = new File(documents, "back/output.csv");
        output.getParentFile().mkdirs();
        // Row counts of the files a, b, c (and d); the shortest, with 2 rows, bounds the merge
        // wherever it stands.
        int[][] cases = {{2, 3, 4}, {3, 4, 2}, {3, 2, 4}, {4, 3, 2}, {3, 4, 5, 2}};
        // Cases alternate between the two portal buttons; each case rewrites the files it lists.
        int[] buttons = {R.id.button2, R.id.button4, R.id.button2, R.id.button4, R.id.button2};
        for (int c = 0; c < cases.length; c++) {
            for (int f = 0; f < cases[c].length; f++) {
                writeCsv(documents, "abcd".substring(f, f + 1), cases[c][f]);
            }
            app.findViewById(buttons[c]).performClick();
            // Two rows, the shortest file's count.
            List<String> rows = Files.readAllLines(output.toPath());
            assertEquals(2, rows.size());
            // Each file's line appears as a bracketed list of its cells, so a1,1 becomes [a1, 1],
            // and files follow in a, b, c order, joined by commas.
            assertTrue(rows.get(1), rows.get(1).startsWith("[a1, 1],[b1, 1],[c1, 1],"));
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            // The two buttons open different portal pages, both with ACTION_VIEW.
            assertEquals(buttons[c] == R.id.button2 ? "https://portal-two.example/healthcare/watchWave.php"
                    : "https://portal-one.example/healthcare/watchWave.php", page.getDataString());
        }
        // Merging leaves button6 disabled.
        assertFalse(enabled(app, R.id.button6));
    }

    @Test
    public void withFewerThanThreeCsvFilesThePortalOpensWithoutMerging() throws Exception {
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        File documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // The back folder exists, so a missing output.csv can only mean no merge ran.
        new File(documents, "back").mkdirs();
        // Before any recording Documents holds no CSV file, and then two.
        for (int files = 0; files < 2; files++) {
            // The portal opens with no CSV files and then with two.
            app.findViewById(R.id.button2).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
            writeCsv(documents, "a", 2);
            writeCsv(documents, "b", 3);
        }
        // Neither pass merged.
        assertFalse(new File(documents, "back/output.csv").exists());
    }

    @Test
    public void stoppingByHandCancelsTheTimedStop() throws Exception {
        MultiStreamExample2Diff_web app = Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup().get();
        app.findViewById(R.id.button).performClick();
        await("sensors started", () -> Collections.frequency(commands(), CommonCommand.START_SENSOR) == 2);
        // Five seconds into the first run, stop is pressed and start pressed again, giving four
        // START_SENSOR commands in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        app.findViewById(R.id.button3).performClick();
        await("sensors stopped", () -> Collections.frequency(commands(), CommonCommand.STOP_SENSOR) == 2);
        app.findViewById(R.id.button).performClick();
        await("sensors started again", () -> Collections.frequency(commands(), CommonCommand.START_SENSOR) == 4);
        // 15 s after the first start the second run goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Stop is still enabled, so the first run's timed stop, due at 5 + 10 = 15 s, was
        // cancelled by the hand stop.
        assertTrue(enabled(app, R.id.button3));
        // This run is left going; closing the gatt ends the connection.
        watch.gatt.close();
    }

    @Test
    public void comingBackConnectsAgain() {
        ActivityController<MultiStreamExample2Diff_web> controller =
                Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup();
        // The first gatt is kept for comparison, and start is then disabled by hand so its
        // enabling again shows the new connection.
        Object first = watch.gatt;
        ((Button) controller.get().findViewById(R.id.button)).setEnabled(false);
        // Going through restart and resume connects again, with a new gatt.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, watch.gatt);
        assertTrue(enabled(controller.get(), R.id.button));
    }

    @Test
    public void closingDisconnectsFromTheWatch() {
        ActivityController<MultiStreamExample2Diff_web> controller =
                Robolectric.buildActivity(MultiStreamExample2Diff_web.class).setup();
        assertTrue(shadowOf(watch.gatt).isConnected());
        // Destroying the activity disconnects and closes the gatt.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(watch.gatt).isConnected());
        assertTrue(shadowOf(watch.gatt).isClosed());
    }
}
