/*
 * Records ECG and two optical sensor streams from a watch over Bluetooth LE, keeps each sample as
 * a CSV text line in memory, and writes the three lists to CSV documents when a run stops.
 * onCreate requests permissions, starts the connection and wires the buttons. Start configures and
 * starts the sensors on a background thread and schedules an automatic stop. Stop tears the
 * streams down and saves the lists. Two further buttons merge the Documents folder's CSV files
 * into one file and open a web page. The start button stays disabled until a connection callback
 * stores watchSdk, which the start and stop handlers both use.
 */
package com.solviria.androidsamples;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solviria.study_watch_sdk.StudyWatch;
import com.solviria.study_watch_sdk.application.ADPDApplication;
import com.solviria.study_watch_sdk.application.ECGApplication;
import com.solviria.study_watch_sdk.application.PMApplication;
import com.solviria.study_watch_sdk.core.SDK;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDLed;
import com.solviria.study_watch_sdk.core.packets.stream.ECGDataPacket;
import com.solviria.study_watch_sdk.interfaces.StudyWatchCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiStreamExample2Diff_web extends AppCompatActivity {

    private static final String TAG = MultiStreamExample2Diff_web.class.getSimpleName();
    /**
     * Set by the success callbacks in onCreate and onRestart and null until one of them runs,
     * which is why onDestroy checks it and why only the success callback enables the start button.
     */
    SDK watchSdk;
    private TimerTask mTimerTask;
    /**
     * Label of the radio button last checked; the stop handler appends it to saved file names, so
     * before any choice the names end in "_null" by string concatenation.
     */
    String TestTime;

    /**
     * Shows the enable-GPS dialog when the GPS provider is off; onCreate calls this on Android 10
     * (Q) and later.
     */
    public void statusCheck() {
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap: Yes opens the system location
     * settings screen and No just closes it. The GPS state is not checked again after the choice.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("No", (dialog, id) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onRestart() {
        // Connects again each time the activity comes back from the stopped state, replacing
        // watchSdk with the new SDK instance on success.
        super.onRestart();
        Intent intent = getIntent();
        String action = intent.getAction();


        StudyWatch.connectBLE("E7:32:55:6F:D2:FA", getApplicationContext(), new StudyWatchCallback() {
            @Override
            public void onSuccess(SDK sdk) {
                Log.d(TAG, "onSuccess: SDK Ready");
                watchSdk = sdk;
                // runOnUiThread makes the button change on the UI thread whichever thread delivers
                // the callback.
                runOnUiThread(() -> {
                    Button button = findViewById(R.id.button);
                    button.setEnabled(true);
                });
            }

            @Override
            public void onFailure(String message, int error) {
                Log.e(TAG, "onError: " + message);
            }
        });


    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the stored intent lets a later getIntent, as in onRestart, return the newest
        // intent rather than the launching one.
        super.onNewIntent(intent);
        setIntent(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        // Latest samples per channel: 1 and 2 hold channels 1 and 2 of stream ADPD6, and 81 and 82
        // hold those of ADPD8. Six slots match the six lines each channel-2 packet produces.
        long[] dataArray1 = new long[6];
        long[] dataArray2 = new long[6];
        long[] dataArray81 = new long[6];
        long[] dataArray82 = new long[6];

        // Filled by the stream callbacks, written to files by the stop handler and cleared at each
        // start.
        final ArrayList<String> ppgData6 = new ArrayList<>();
        final ArrayList<String> ppgData8 = new ArrayList<>();
        final ArrayList<String> ecgData = new ArrayList<>();

        // Holds the timed stop that the start button posts; the stop button cancels it.
        Handler handler = new Handler();

        // These two permissions are only requested on Android 12 (S) and later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 2);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_DENIED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 2);
            }
        }

        // Location and storage permissions are requested on every Android version, each in its own
        // request under code 1, a code onRequestPermissionsResult does not handle.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, 1);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            statusCheck();
        }


        // On Android 12 (S) and later enable() throws without BLUETOOTH_CONNECT, which the first
        // launch has only just requested; Bluetooth then stays off until a later launch.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
            bluetoothAdapter.enable();
        }

        // button2 and button4 each scan, merge the CSV files and open a page; button6 holds the
        // media scan that both of them reuse.
        Button button = findViewById(R.id.button);     //start
        Button button3 = findViewById(R.id.button3);   //stop
        Button button2 = findViewById(R.id.button2);
        Button button4 = findViewById(R.id.button4);
        Button button6 = findViewById(R.id.button6);    //export
        TextView statusView = findViewById(R.id.textView);
        statusView.setText("食後経過時間を選択してください");
        // Start waits for the connection callback and stop waits for a run to begin; export is
        // switched on only briefly by button2 and button4.
        button.setEnabled(false);
        button3.setEnabled(false);
        button2.setEnabled(true);
        button6.setEnabled(false);
        button4.setEnabled(true);

        // Connection made at launch; on failure only a log entry is written and start stays
        // disabled until a later connection succeeds in onRestart.
        StudyWatch.connectBLE("E7:32:55:6F:D2:FA", getApplicationContext(), new StudyWatchCallback() {
            @Override
            public void onSuccess(SDK sdk) {
                Log.d(TAG, "onSuccess: SDK Ready");
                watchSdk = sdk;
                runOnUiThread(() -> {
                    button.setEnabled(true);
                });
            }

            @Override
            public void onFailure(String message, int error) {
                Log.e(TAG, "onError: " + message);
            }
        });

        // Each start resets the buffers and installs the stream callbacks on the UI thread, then
        // subscribes and starts the sensors from a background task.
        button.setOnClickListener(v -> {

            button.setEnabled(false);
            button3.setEnabled(true);

            // Zeroing the last-sample arrays keeps values from the previous run out of the first
            // lines if a channel-2 packet arrives before any channel-1 packet.
            for (int ii = 0; ii < dataArray1.length; ii++) {
                dataArray1[ii] = 0;
                dataArray2[ii] = 0;
                dataArray81[ii] = 0;
                dataArray82[ii] = 0;
            }

            ppgData6.clear();
            ppgData8.clear();
            ecgData.clear();

            ECGApplication ecgApp = watchSdk.getECGApplication();
            ADPDApplication adpdApp = watchSdk.getADPDApplication();
            PMApplication pmApp = watchSdk.getPMApplication();

            // Each ECG sample becomes one line: sample timestamp, packet sequence number and ECG
            // value.
            ecgApp.setCallback(packet -> {
                for (ECGDataPacket.Payload.StreamData data : packet.payload.streamData) {
                    ecgData.add(data.getTimestamp() + "," + packet.payload.getSequenceNumber() + "," + data.getECGData());

                }
            });

            adpdApp.setCallback(packet -> {
                Log.d(TAG, "ADPD6: " + packet);
                // A channel-1 packet only stores its samples; nothing is added to the list until
                // the matching channel-2 packet arrives.
                if (packet.payload.getChannelNum() == 1) {
                    int nn = 0;
                    long[] adpd6data1 = packet.payload.getSignalData();
                    for (long entry : adpd6data1) {
                        dataArray1[nn] = entry;
                        nn++;
                    }

                } else if (packet.payload.getChannelNum() == 2) {
                    int nn = 0;
                    long[] adpd6data2 = packet.payload.getSignalData();
                    for (long entry : adpd6data2) {
                        dataArray2[nn] = entry;
                        nn++;
                    }


                    // Six lines pair the channel-2 samples with the stored channel-1 samples by
                    // index, with zeros in columns two and four. The timestamp is offset by 0 to
                    // 25 in steps of 5: a timestamp of 1000 gives 1000,0,a[0],0,b[0] through
                    // 1025,0,a[5],0,b[5].
                    ppgData6.add(packet.payload.getTimestamp() + "," + 0 + "," + dataArray1[0] + "," + 0 + "," + dataArray2[0]);
                    ppgData6.add(packet.payload.getTimestamp() + 5 + "," + 0 + "," + dataArray1[1] + "," + 0 + "," + dataArray2[1]);
                    ppgData6.add(packet.payload.getTimestamp() + 10 + "," + 0 + "," + dataArray1[2] + "," + 0 + "," + dataArray2[2]);
                    ppgData6.add(packet.payload.getTimestamp() + 15 + "," + 0 + "," + dataArray1[3] + "," + 0 + "," + dataArray2[3]);
                    ppgData6.add(packet.payload.getTimestamp() + 20 + "," + 0 + "," + dataArray1[4] + "," + 0 + "," + dataArray2[4]);
                    ppgData6.add(packet.payload.getTimestamp() + 25 + "," + 0 + "," + dataArray1[5] + "," + 0 + "," + dataArray2[5]);



                }
            }, adpdApp.STREAM_ADPD6);

            // Same pairing as the ADPD6 callback, but into the ADPD8 arrays and list; the stream
            // argument decides which stream each callback serves.
            adpdApp.setCallback(packet -> {
                Log.d(TAG, "ADPD8: " + packet);
                if (packet.payload.getChannelNum() == 1) {
                    int nn = 0;
                    long[] adpd8data1 = packet.payload.getSignalData();
                    for (long entry : adpd8data1) {
                        dataArray81[nn] = entry;
                        nn++;
                    }

                } else if (packet.payload.getChannelNum() == 2) {
                    int nn = 0;
                    long[] adpd8data2 = packet.payload.getSignalData();
                    for (long entry : adpd8data2) {
                        dataArray82[nn] = entry;
                        nn++;
                    }


                    ppgData8.add(packet.payload.getTimestamp() + "," + 0 + "," + dataArray81[0] + "," + 0 + "," + dataArray82[0]);
                    ppgData8.add(packet.payload.getTimestamp() + 5 + "," + 0 + "," + dataArray81[1] + "," + 0 + "," + dataArray82[1]);
                    ppgData8.add(packet.payload.getTimestamp() + 10 + "," + 0 + "," + dataArray81[2] + "," + 0 + "," + dataArray82[2]);
                    ppgData8.add(packet.payload.getTimestamp() + 15 + "," + 0 + "," + dataArray81[3] + "," + 0 + "," + dataArray82[3]);
                    ppgData8.add(packet.payload.getTimestamp() + 20 + "," + 0 + "," + dataArray81[4] + "," + 0 + "," + dataArray82[4]);
                    ppgData8.add(packet.payload.getTimestamp() + 25 + "," + 0 + "," + dataArray81[5] + "," + 0 + "," + dataArray82[5]);



                }
            }, adpdApp.STREAM_ADPD8);

            // The device configuration block is read from fixed paths under the external storage
            // root; the chip ID picks which of the two is used.
            final File DVT1_DCB = new File(Environment.getExternalStorageDirectory(),
                    "dcb_cfg/DVT1_TEMP+4LED.dcfg");
            final File DVT2_DCB = new File(Environment.getExternalStorageDirectory(),
                    "dcb_cfg/DVT2_TEMP+4LED.dcfg");

            // The SDK setup runs on a one-off background thread; shutdown lets that single task
            // finish and then releases the thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // Chip ID 0xC0 selects the DVT1 file with the 1M and 32M clock calibration, and
                // any other ID selects the DVT2 file with the 1M calibration. If the file cannot
                // be read, only a stack trace is printed and setup continues.
                if (pmApp.getChipID(pmApp.CHIP_ADPD4K).payload.getChipID() == 0xC0) {
                    try {
                        adpdApp.writeDeviceConfigurationBlockFromFile(DVT1_DCB);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    adpdApp.calibrateClock(adpdApp.CLOCK_1M_AND_32M);

                } else {
                    try {
                        adpdApp.writeDeviceConfigurationBlockFromFile(DVT2_DCB);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    adpdApp.calibrateClock(adpdApp.CLOCK_1M);

                }
                // Steps run in this order: block file, clock calibration, green device
                // configuration, AGC on four LEDs, then single-pair register writes and three ECG
                // library configuration writes.
                adpdApp.loadConfiguration(adpdApp.DEVICE_GREEN);
                adpdApp.enableAgc(new ADPDLed[]{adpdApp.LED_GREEN, adpdApp.LED_BLUE, adpdApp.LED_IR, adpdApp.LED_RED});

                int[][] Register_Value1 = {
                        {0x0D, 0x1388},
                };
                adpdApp.writeRegister(Register_Value1);

                int[][] Register_Value2 = {
                        {0x1A5, 0x71},      //113
                };
                adpdApp.writeRegister(Register_Value2);

                int[][] Register_Value3 = {
                        {0x1C6, 0x4C},     //76
                };
                adpdApp.writeRegister(Register_Value3);

                int[][] Register_Value4 = {
                        {0x1E5, 0x71},      //113
                };
                adpdApp.writeRegister(Register_Value4);

                int[][] Register_Value5 = {
                        {0x206, 0x4C},     //76
                };
                adpdApp.writeRegister(Register_Value5);

                int[][] Register_Value6 = {
                        {0x00, 0xFA},
                };
                ecgApp.writeLibraryConfiguration(Register_Value6);

                int[][] Register_Value7 = {
                        {0x00, 0xC8},
                };
                ecgApp.writeLibraryConfiguration(Register_Value7);

                int[][] Register_Value8 = {
                        {0x03, 0x00},
                };
                ecgApp.writeLibraryConfiguration(Register_Value8);


                // Streams are subscribed before the sensors start, so their packets reach the
                // callbacks installed above.
                ecgApp.subscribeStream();
                adpdApp.subscribeStream(adpdApp.STREAM_ADPD6);
                adpdApp.subscribeStream(adpdApp.STREAM_ADPD8);
                ecgApp.startSensor();
                adpdApp.startSensor();
            });
            executor.shutdown();

            // stop the measurement automatically after 15 seconds
            // The Handler is created on the UI thread, so the click runs there. Stopping by hand
            // cancels the posted stop, so an old timer cannot end a new run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // performClick runs the stop handler below on the UI thread, the same as a
                    // manual tap.
                    button3.performClick();
                }
            }, 15000);


        });

//結束測量
        button3.setOnClickListener(v -> {

            button.setEnabled(true);
            button3.setEnabled(false);
            handler.removeCallbacksAndMessages(null);
            ECGApplication ecgApp = watchSdk.getECGApplication();
            ADPDApplication adpdApp = watchSdk.getADPDApplication();

            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                adpdApp.unsubscribeStream(adpdApp.STREAM_ADPD6);
                adpdApp.unsubscribeStream(adpdApp.STREAM_ADPD8);

                adpdApp.disableCSVLogging(adpdApp.STREAM_ADPD6);
                adpdApp.disableCSVLogging(adpdApp.STREAM_ADPD8);

                ecgApp.unsubscribeStream();

                ecgApp.disableCSVLogging();

                ecgApp.stopSensor();
                adpdApp.stopSensor();

                Date date = new Date();
                // The name suffix is the stop time as yyyyMMdd_HHmmss followed by "_" and
                // TestTime. HH is 24-hour, so a stop at 2:05:09 pm gives ..._140509_ plus the
                // label.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String formattedDate = formatter.format(date);
                String updateDate = formattedDate + "_" + TestTime;

                // Each call creates a new CSV entry in the Documents folder through
                // saveArrayToFile.
                saveArrayToFile(ppgData6, "adpd6_" + updateDate);
                saveArrayToFile(ppgData8, "adpd8_" + updateDate);
                saveArrayToFile(ecgData, "ecg_" + updateDate);


            });
            executor.shutdown();
            // Asks the media scanner to index the external storage root path, with no MIME types
            // and no completion callback.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{Environment.getExternalStorageDirectory().getPath()},
                    null,
                    null);
        });


        // Only logs two paths and scans the external storage root; the Documents URI is built just
        // for the log line.
        button6.setOnClickListener(v -> {

            Uri top = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString());
            File dir = new File(Environment.getExternalStorageDirectory().getPath());
            Log.d(TAG, top.toString());
            Log.d(TAG, Environment.getExternalStorageDirectory().getPath());
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{dir.toString()},
                    null,
                    null);
        });


        button2.setOnClickListener(v -> {

            // button6 is enabled only around its performClick and disabled again afterwards.
            button6.setEnabled(true);
            button6.performClick();
            button6.setEnabled(false);
            Uri top = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString());
            // The merge reads and writes files on the UI thread and finishes before the browser
            // page is opened through ACTION_VIEW.
            CSVColumnConcatenator(top.toString());

            Uri uri = Uri.parse("https://portal-two.example/healthcare/watchWave.php");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        });

        button4.setOnClickListener(v -> {

            // Same steps as button2; only the page opened differs.
            button6.setEnabled(true);
            button6.performClick();
            button6.setEnabled(false);
            Uri top = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString());
            CSVColumnConcatenator(top.toString());

            Uri uri = Uri.parse("https://portal-one.example/healthcare/watchWave.php");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });

        RadioGroup rbGroup = findViewById(R.id.rbGroup);
        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Sets TestTime from the checked button's label and shows the current time joined
                // to it; the first setText is replaced at once by the second. A label L chosen at
                // 09:30:00 shows yyyyMMdd_093000_L.
                RadioButton r = findViewById(checkedId);
                statusView.setText(r.getText());

                DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                Date today = new Date(System.currentTimeMillis());

                TestTime = r.getText().toString();
                String date = df.format(today);
                statusView.setText(date + "_" + r.getText());

            }

        });

    }

    /**
     * Creates a text/csv entry in Documents through MediaStore and writes each list entry as one
     * newline-terminated line in the platform default charset, so an empty list gives an empty
     * file. RELATIVE_PATH requires Android 10 (Q) or later, and a write failure is only printed.
     */
    public void saveArrayToFile(ArrayList<String> ppgData, String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/csv");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS);
        Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        try (OutputStream outputStream = getContentResolver().openOutputStream(uri, "w")) {
            for (String data : ppgData) {
                String line = data + "\n";
                outputStream.write(line.getBytes());
            }
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins all lines with their line breaks dropped, so lines "a" and "b" give "ab". An empty
     * file gives null, and so does a missing one, because FileReader then throws and the catch
     * falls through to the final return.
     */
    private String readFile(String file_name) {
        String file_contents = null;
        try {
            File file = new File(file_name);
            if (!file.exists()) System.out.print("File does not exist");
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            String read_buffer = null;
            while ((read_buffer = br.readLine()) != null) file_contents = (file_contents == null ? "" : file_contents) + read_buffer;
            br.close();
            return file_contents;
        } catch (IOException e) {
            System.out.println(e);
        }
        return file_contents;
    }


    // combines the CSV files of a folder column by column into back/output.csv
    public void CSVColumnConcatenator(String path) {

        Log.d(TAG, "CSVto " + path);

        try {
            File dir = new File(path);
            // Takes names ending in .csv in any letter case from this folder only; the back
            // subfolder and the output.csv inside it are not read.
            File[] files = dir.listFiles((dir1, name) -> name.toLowerCase().endsWith(".csv"));
            // Needs at least three CSV files; with fewer, as before any recording, nothing is merged.
            if (files.length < 3) {
                return;
            }

            // Sorting by name fixes the column order. Files saved by the stop handler sort as
            // adpd6_, adpd8_ and ecg_, each ordered by time because the stamp has a fixed width.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File object1, File object2) {
                    return object1.getName().compareTo(object2.getName());
                }
            });

            Log.d(TAG, Arrays.toString(files));

            // One list per file, holding each line as the bracketed text of its split fields, so
            // "1,2,3" is stored and later written as "[1, 2, 3]".
            ArrayList<ArrayList<String>> data = new ArrayList<>();

            for (File file : files) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line;
                ArrayList<String> columnData = new ArrayList<>();

                while ((line = reader.readLine()) != null) {
                    String[] values = line.split(",");
                    columnData.add(Arrays.toString(values));
                }

                data.add(columnData);
                reader.close();
            }

            // Writes to a back subfolder of the given path, which FileWriter does not create; if
            // it is missing, the exception ends the merge silently. An existing output.csv is
            // overwritten.
            BufferedWriter writer = new BufferedWriter(new FileWriter(path + "/back/" + "output.csv"));

            int checkData;

            // Picks the file with the fewest lines to bound the rows: sizes 200/300/400 give file 0,
            // 300/400/250 and 300/200/100 give file 2, 300/200/400 give file 1. A file after the
            // third, as after a second recording, bounds them when it is shorter still.
            if (data.get(0).size() < data.get(1).size() && data.get(0).size() < data.get(2).size()) {
                checkData = 0;
            } else if (data.get(2).size() < data.get(1).size() && data.get(0).size() >= data.get(2).size()) {
                checkData = 2;
            } else {
                checkData = 1;
            }
            for (int i = 3; i < data.size(); i++) {
                if (data.get(i).size() < data.get(checkData).size()) {
                    checkData = i;
                }
            }

            Log.d(TAG, String.valueOf(checkData));

            // Each output row joins the row-th entry of every file in sorted order, each followed
            // by a comma: "[1, 2]" and "[3]" give "[1, 2],[3],". Rows stop at the shortest file,
            // so lines past its length in longer files are left out.
            for (int row = 0; row < data.get(checkData).size(); row++) {
                StringBuilder builder = new StringBuilder();

                for (ArrayList<String> columnData : data) {
                    builder.append(columnData.get(row)).append(",");
                }

                writer.write(builder.toString());
                writer.newLine();
            }

            Log.d(TAG, "close");
            writer.close();

        } catch (IOException ignored) {
        }
    }


    /**
     * Requests coarse location under REQUEST_CODE, the one code that onRequestPermissionsResult
     * checks.
     */
    public void checkPermission() {
        // 許可していない場合は許可を求める
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE);
        }
    }

    private static final int REQUEST_CODE = 1000;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only REQUEST_CODE is matched and its granted branch is empty; codes 1 and 2 from
        // onCreate pass through the switch without effect.
        switch (requestCode) {
            case REQUEST_CODE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 許可された場合
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects only if a connection has succeeded, since watchSdk stays null otherwise.
        if (watchSdk != null) {
            watchSdk.disconnect();
        }
    }
}
