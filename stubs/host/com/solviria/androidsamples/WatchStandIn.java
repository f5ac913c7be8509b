// Stands in for the wrist-worn sensor watch, a device that is not rebuilt here. Under Robolectric it
// attaches to the Bluetooth shadows at an address, offers the UART service, answers each command
// with the SDK's own packet classes (status OK, the request's fields), and sends stream data while
// the sensors run.
package com.solviria.androidsamples;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.solviria.study_watch_sdk.StudyWatch;
import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDCommand;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.CommonStatus;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.enums.pm.PMCommand;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.core.packets.adpd.ADPDConfigPacket;
import com.solviria.study_watch_sdk.core.packets.adpd.ADPDDCBPacket;
import com.solviria.study_watch_sdk.core.packets.adpd.AGCPacket;
import com.solviria.study_watch_sdk.core.packets.adpd.ClockCalibrationPacket;
import com.solviria.study_watch_sdk.core.packets.common.AlarmPacket;
import com.solviria.study_watch_sdk.core.packets.common.RegisterWritePacket;
import com.solviria.study_watch_sdk.core.packets.common.StreamPacket;
import com.solviria.study_watch_sdk.core.packets.pm.ChipIDPacket;
import com.solviria.study_watch_sdk.core.packets.stream.ADPDDataPacket;
import com.solviria.study_watch_sdk.core.packets.stream.ECGDataPacket;
import com.solviria.study_watch_sdk.interfaces.Command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * Plays the watch's side of the Bluetooth link under Robolectric. attach hooks the device at an
 * address so that each GATT connection runs connect, which either fails the connection or builds
 * the UART service and places a wrapper between the shadow and the SDK's callback. Each write the
 * SDK makes reaches answer, which decodes it, updates the subscribed and started sets, and sends
 * it back with status OK and source and destination swapped. START_SENSOR also starts a daemon
 * thread that sends a round of stream packets every PERIOD_MS until no sensor runs or the
 * connection closes.
 */
public class WatchStandIn {
    public static final String ADDRESS = "E7:32:55:6F:D2:FA";
    /** Bytes a notification carries at most; longer packets go out in parts. */
    static final int NOTIFICATION_SIZE = 20;
    static final int ECG_SAMPLES_PER_PACKET = 8;
    static final int ADPD_SAMPLES_PER_PACKET = 6;
    static final long PERIOD_MS = 30;

    private static final Map<Command, Supplier<Packet>> REQUESTS = Map.ofEntries(
            Map.entry(CommonCommand.START_SENSOR, AlarmPacket::new),
            Map.entry(CommonCommand.STOP_SENSOR, AlarmPacket::new),
            Map.entry(CommonCommand.SUBSCRIBE_STREAM, StreamPacket::new),
            Map.entry(CommonCommand.UNSUBSCRIBE_STREAM, StreamPacket::new),
            Map.entry(CommonCommand.REGISTER_WRITE, RegisterWritePacket::new),
            Map.entry(CommonCommand.LCFG_WRITE, RegisterWritePacket::new),
            Map.entry(ADPDCommand.DCB_WRITE, ADPDDCBPacket::new),
            Map.entry(ADPDCommand.CLOCK_CALIBRATION, ClockCalibrationPacket::new),
            Map.entry(ADPDCommand.LOAD_CONFIG, ADPDConfigPacket::new),
            Map.entry(ADPDCommand.AGC_ON, AGCPacket::new),
            Map.entry(PMCommand.GET_CHIP_ID, ChipIDPacket::new));

    /** The ID getChipID answers with. */
    public volatile int chipID = 0xC0;
    /** Refuses connections when set. */
    public volatile boolean refuse;
    /** Each command received, decoded, in order. */
    public final List<Packet> received = new CopyOnWriteArrayList<>();
    /** The latest connection. */
    public volatile BluetoothGatt gatt;

    private final Set<Stream> subscribed = ConcurrentHashMap.newKeySet();
    private final Set<Application> started = ConcurrentHashMap.newKeySet();
    private final Map<Stream, Long> samples = new ConcurrentHashMap<>();
    private BluetoothGattCallback sdkCallback;
    private BluetoothGattCharacteristic notifying;
    private Thread sender;

    /** Attaches a stand-in at address: connections to it reach this watch. */
    public static WatchStandIn attach(String address) {
        WatchStandIn watch = new WatchStandIn();
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
                .setGattConnectionInterceptor(gatt -> watch.connect(address, gatt));
        return watch;
    }

    /** ECG sample n. */
    public static long ecgSample(long n) {
        // Made-up samples, not measurements: ECG sample 30 is 500 + 1110 % 1000 = 610, and a
        // sample never leaves the range 500 to 1499.
        return 500 + (n * 37) % 1000;
    }

    /** ADPD sample n of a channel. */
    public static long adpdSample(int channel, long n) {
        // ADPD channel 2, sample 4 is 200000 + 12 = 200012.
        return channel * 100000L + n * 3;
    }

    private synchronized void connect(String address, BluetoothGatt gatt) {
        this.gatt = gatt;
        sdkCallback = shadowOf(gatt).getGattCallback();
        if (refuse) {
            sdkCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_FAILURE, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        BluetoothGattService service = new BluetoothGattService(StudyWatch.UART_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic writable = new BluetoothGattCharacteristic(StudyWatch.UART_RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifying = new BluetoothGattCharacteristic(StudyWatch.UART_TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifying.addDescriptor(new BluetoothGattDescriptor(StudyWatch.CLIENT_CONFIGURATION,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writable);
        service.addCharacteristic(notifying);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notifying);
        BluetoothGattCallback sdk = sdkCallback;
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                sdk.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                sdk.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                sdk.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // This is the only callback that is not passed on: the SDK never gets
                // onCharacteristicWrite, as it would from a real GATT link, and the answer arrives
                // as notifications instead.
                answer(c.getValue());
            }
        });
        shadowOf(gatt).notifyConnection(address);
    }

    private synchronized void answer(byte[] bytes) {
        Command command = (Command) Arrays.stream(new Class<?>[]{CommonCommand.class, ADPDCommand.class, PMCommand.class})
                .map(type -> Enums.lookup(type, bytes[Packet.Header.SIZE] & 0xFF))
                .filter(found -> found != null).findFirst().orElseThrow();
        Packet packet = REQUESTS.get(command).get();
        packet.setCommand(command);
        packet.decode(bytes);
        received.add(packet);
        Application application = packet.header.getDestination();
        if (packet instanceof StreamPacket) {
            Stream stream = ((StreamPacket) packet).payload.getStreamAddress();
            if (command == CommonCommand.SUBSCRIBE_STREAM) {
                samples.put(stream, 0L);
                subscribed.add(stream);
            } else {
                subscribed.remove(stream);
            }
        } else if (command == CommonCommand.START_SENSOR) {
            started.add(application);
            startSending();
        } else if (command == CommonCommand.STOP_SENSOR) {
            started.remove(application);
        } else if (packet instanceof ChipIDPacket) {
            ((ChipIDPacket) packet).payload.setChipID(chipID);
        }
        packet.setStatus(CommonStatus.OK);
        packet.header.setDestination((Application) packet.header.getSource());
        packet.header.setSource(application);
        sendToHost(packet.encode());
    }

    private synchronized void startSending() {
        if (sender == null || !sender.isAlive()) {
            sender = new Thread(this::sendStreams, "watch stand-in");
            sender.setDaemon(true);
            sender.start();
        }
    }

    private void sendStreams() {
        BluetoothGatt connection = gatt;
        while (!started.isEmpty() && !shadowOf(connection).isClosed()) {
            sendRound();
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One packet of each subscribed stream whose sensor runs; not while a command is answered. */
    private synchronized void sendRound() {
        for (Stream stream : subscribed) {
            if (started.contains(stream == Stream.ECG ? Application.ECG : Application.ADPD)) {
                sendData(stream);
            }
        }
    }

    private void sendData(Stream stream) {
        long first = samples.getOrDefault(stream, 0L);
        if (stream == Stream.ECG) {
            ECGDataPacket packet = new ECGDataPacket(Application.HOST, CommonCommand.STREAM_DATA);
            ArrayList<ECGDataPacket.Payload.StreamData> data = new ArrayList<>();
            for (long n = first; n < first + ECG_SAMPLES_PER_PACKET; n++) {
                data.add(new ECGDataPacket.Payload.StreamData(n * 4, (int) ecgSample(n)));
            }
            // Sequence numbers count packets per stream: ECG samples 16 to 23 go out as packet 2.
            packet.payload.setSequenceNumber((int) (first / ECG_SAMPLES_PER_PACKET));
            packet.payload.setStreamData(data);
            packet.header.setSource(stream);
            sendToHost(packet.encode());
            samples.put(stream, first + ECG_SAMPLES_PER_PACKET);
            return;
        }
        for (int channel = 1; channel <= 2; channel++) {
            ADPDDataPacket packet = new ADPDDataPacket(Application.HOST, CommonCommand.STREAM_DATA);
            long[] signal = new long[ADPD_SAMPLES_PER_PACKET];
            for (int i = 0; i < signal.length; i++) {
                signal[i] = adpdSample(channel, first + i);
            }
            packet.payload.setSequenceNumber((int) (first / ADPD_SAMPLES_PER_PACKET));
            packet.payload.setChannelNum(channel);
            packet.payload.setTimestamp(first * 5);
            packet.payload.setSignalData(signal);
            packet.header.setSource(stream);
            sendToHost(packet.encode());
        }
        samples.put(stream, first + ADPD_SAMPLES_PER_PACKET);
    }

    /** Sends one whole packet to the SDK, in notifications of at most NOTIFICATION_SIZE bytes. */
    private synchronized void sendToHost(byte[] packet) {
        for (int start = 0; start < packet.length; start += NOTIFICATION_SIZE) {
            sdkCallback.onCharacteristicChanged(gatt, notifying,
                    Arrays.copyOfRange(packet, start, Math.min(packet.length, start + NOTIFICATION_SIZE)));
        }
    }
}
