/*
 * Robolectric tests of the SDK below the activity: reading a dcfg block into register rows, the
 * failures connectBLE reports, and how SDK.receive joins bytes into packets. The connect helper
 * runs StudyWatch.connectBLE and hands back the SDK on success or the failure as text, so each
 * test checks a single value. Tests that need a watch attach WatchStandIn at ADDRESS before
 * connecting.
 */
package com.solviria.study_watch_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.solviria.androidsamples.WatchStandIn;
import com.solviria.study_watch_sdk.application.ADPDApplication;
import com.solviria.study_watch_sdk.core.SDK;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.stream.ADPDDataPacket;
import com.solviria.study_watch_sdk.core.packets.stream.ECGDataPacket;
import com.solviria.study_watch_sdk.interfaces.StudyWatchCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    /**
     * A fresh folder per test for dcfg files, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Connects as the app does; returns the SDK, or the failure's message and error. */
    private static Object connect(String address) {
        // Holds what a callback stored; it is read as soon as connectBLE returns, so it stays null
        // unless a callback ran by then.
        Object[] result = new Object[1];
        BluetoothAdapter.getDefaultAdapter().enable();
        StudyWatch.connectBLE(address, RuntimeEnvironment.getApplication(), new StudyWatchCallback() {
            @Override
            public void onSuccess(SDK sdk) {
                result[0] = sdk;
            }

            @Override
            public void onFailure(String message, int error) {
                // Message and error joined into one string, so a single assertEquals checks both.
                result[0] = message + ": " + error;
            }
        });
        return result[0];
    }

    @Test
    public void aDeviceConfigurationFileIsReadIntoRowsOrRefused() throws IOException {
        File dcfg = folder.newFile("DVT1.dcfg");
        // Comment lines, blank lines, leading spaces and a trailing # comment are skipped; each
        // row's two hex numbers become one int pair.
        Files.write(dcfg.toPath(), "# block\n0x0009 0x0097\n\n  0x01A5 0x0071  # LED\n".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(new int[][]{{0x09, 0x97}, {0x1A5, 0x71}}, ADPDApplication.readDeviceConfigurationBlock(dcfg));

        // A missing file and a row with a single value both raise IOException.
        assertThrows(IOException.class, () -> ADPDApplication.readDeviceConfigurationBlock(new File(folder.getRoot(), "none")));
        Files.write(dcfg.toPath(), "0x0009\n".getBytes(StandardCharsets.UTF_8));
        assertThrows(IOException.class, () -> ADPDApplication.readDeviceConfigurationBlock(dcfg));
    }

    @Test
    public void connectingFailsOnABadAddressOrARefusal() {
        // A malformed address fails with a message naming it and GATT_FAILURE; a refusal gives the
        // same code with a different message.
        assertEquals("Invalid address E7:32: " + BluetoothGatt.GATT_FAILURE, connect("E7:32"));
        WatchStandIn.attach(WatchStandIn.ADDRESS).refuse = true;
        assertEquals("Connection failed or ended before it was ready: " + BluetoothGatt.GATT_FAILURE,
                connect(WatchStandIn.ADDRESS));
    }

    @Test
    public void aReplySplitOverTwoNotificationsIsJoined() {
        WatchStandIn.attach(WatchStandIn.ADDRESS);
        // The cast holds only when connect reached onSuccess.
        SDK sdk = (SDK) connect(WatchStandIn.ADDRESS);
        // writeRegister returns the watch's reply, which decodes to these same rows only if its
        // two notifications were joined before decoding.
        int[][] rows = {{0x0D, 0x1388}, {0x1A5, 0x71}, {0x1C6, 0x4C}, {0x1E5, 0x71}, {0x206, 0x4C}};
        // 6 + 2 + 1 + 5 * 4 bytes: more than one notification holds.
        assertArrayEquals(rows, sdk.getADPDApplication().writeRegister(rows).payload.getData());
    }

    @Test
    public void streamPacketsReachOnlyTheirStreamsCallback() {
        WatchStandIn.attach(WatchStandIn.ADDRESS);
        SDK sdk = (SDK) connect(WatchStandIn.ADDRESS);
        List<String> seen = new ArrayList<>();
        ADPDApplication adpd = sdk.getADPDApplication();
        // One callback per ADPD stream plus the ECG one, which takes no stream; the ADPD6 callback
        // must stay silent.
        adpd.setCallback(packet -> seen.add("6:" + packet.payload.getTimestamp()), Stream.ADPD6);
        adpd.setCallback(packet -> seen.add("8:" + packet.payload.getTimestamp()), Stream.ADPD8);
        sdk.getECGApplication().setCallback(packet -> seen.add("ecg:" + packet.payload.getSequenceNumber()));

        // Packets built as the watch would send them: STREAM_DATA, with their stream as source.
        ADPDDataPacket adpd8 = new ADPDDataPacket(Application.HOST, CommonCommand.STREAM_DATA);
        adpd8.header.setSource(Stream.ADPD8);
        adpd8.payload.setTimestamp(1000);
        adpd8.payload.setSignalData(new long[]{1, 2, 3, 4, 5, 6});
        ECGDataPacket ecg = new ECGDataPacket(Application.HOST, CommonCommand.STREAM_DATA);
        ecg.header.setSource(Stream.ECG);
        ecg.payload.setSequenceNumber(7);
        byte[] first = adpd8.encode();
        // Both encodings back to back in one buffer.
        byte[] both = Arrays.copyOf(first, first.length + ecg.encode().length);
        System.arraycopy(ecg.encode(), 0, both, first.length, ecg.encode().length);

        // Ten bytes hold the 8-byte header and part of the ADPD8 payload, so no packet is complete
        // yet and no callback fires.
        sdk.receive(Arrays.copyOf(both, 10));
        assertTrue(seen.isEmpty());
        // The rest completes ADPD8 and holds the whole ECG packet; callbacks fire in arrival
        // order, ADPD8 then ECG.
        sdk.receive(Arrays.copyOfRange(both, 10, both.length));
        assertEquals(Arrays.asList("8:1000", "ecg:7"), seen);
    }
}
