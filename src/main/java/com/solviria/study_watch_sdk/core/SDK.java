/*
 * Links a connected watch to the packet classes in both directions. send encodes a request,
 * registers a future under its destination and command, writes the bytes and blocks until dispatch
 * completes that future or the timeout passes. Notifications arrive through receive, which buffers
 * fragments, cuts whole packets by the header's length and passes each to dispatch. dispatch
 * routes stream data to the callbacks registered with setCallback and replies to the sends waiting
 * for them. The three application objects are built once with this SDK and shared by all callers.
 */
package com.solviria.study_watch_sdk.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.solviria.study_watch_sdk.application.ADPDApplication;
import com.solviria.study_watch_sdk.application.ECGApplication;
import com.solviria.study_watch_sdk.application.PMApplication;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.EnumValue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A connected watch: sends packets to its write characteristic and takes what it notifies.
 */
public class SDK {
    private static final String TAG = SDK.class.getSimpleName();
    /**
     * How long a call waits for the watch's reply.
     */
    public static final long REPLY_TIMEOUT_MS = 5000;

    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Futures of pending sends, keyed by application code and command, such as 3:65 for an ADPD
     * clock calibration. One key holds only one waiting call at a time.
     */
    private final Map<String, CompletableFuture<byte[]>> replies = new ConcurrentHashMap<>();
    private final Map<Stream, Consumer<byte[]>> streamCallbacks = new ConcurrentHashMap<>();
    /**
     * Notification bytes that do not yet form a whole packet; receive keeps this tail here between
     * calls.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Built with this SDK while it is still being constructed; their constructors only store the
     * reference.
     */
    private final ECGApplication ecgApplication = new ECGApplication(this);
    private final ADPDApplication adpdApplication = new ADPDApplication(this);
    private final PMApplication pmApplication = new PMApplication(this);

    public SDK(BluetoothGatt gatt, BluetoothGattCharacteristic writeCharacteristic) {
        this.gatt = gatt;
        this.writeCharacteristic = writeCharacteristic;
    }

    public ECGApplication getECGApplication() {
        return ecgApplication;
    }

    public ADPDApplication getADPDApplication() {
        return adpdApplication;
    }

    public PMApplication getPMApplication() {
        return pmApplication;
    }

    private static String key(EnumValue application, int command) {
        return application.getCode() + ":" + command;
    }

    /**
     * Writes the packet to the watch and waits for the reply from its destination to its command.
     *
     * @return The reply, decoded into a packet of the request's class, or null when none came in
     *     time.
     */
    @SuppressWarnings("unchecked")
    public <T extends Packet> T send(T request) {
        byte[] bytes = request.encode();
        // The key uses the request's destination, matching dispatch, which keys a reply by its
        // source and the command byte after the header.
        String key = key(request.header.getDestination(), request.getCommand().getCode());
        CompletableFuture<byte[]> reply = new CompletableFuture<>();
        // The future is registered before the write, so a reply that arrives at once still finds
        // it.
        replies.put(key, reply);
        try {
            // Locks the shared characteristic, so two threads can't interleave setValue and the
            // write.
            synchronized (writeCharacteristic) {
                writeCharacteristic.setValue(bytes);
                gatt.writeCharacteristic(writeCharacteristic);
            }
            // The reply is decoded into a new instance of the request's class, so each packet
            // class needs a public no-argument constructor. Any failure other than a timeout,
            // whether from reflection, waiting or decoding, is rethrown as IllegalStateException.
            T response = (T) request.getClass().getConstructor().newInstance();
            response.setCommand(request.getCommand());
            // Blocks the calling thread for up to REPLY_TIMEOUT_MS, which is 5 seconds.
            response.decode(reply.get(REPLY_TIMEOUT_MS, TimeUnit.MILLISECONDS));
            return response;
        } catch (TimeoutException e) {
            Log.e(TAG, "No reply to " + request);
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // Removes only this call's own future: a later send with the same key may have
            // replaced it, and that future must stay.
            replies.remove(key, reply);
        }
    }

    /**
     * Hands each data packet of the stream, decoded into a packet from the supplier, to callback.
     */
    public <T extends Packet> void setCallback(Stream stream, Supplier<T> packet, Consumer<T> callback) {
        // The wrapper makes a fresh packet from the supplier for every notification, so callbacks
        // never share a decoded packet.
        streamCallbacks.put(stream, data -> {
            T decoded = packet.get();
            decoded.decode(data);
            callback.accept(decoded);
        });
    }

    /**
     * Takes one notification: notifications are joined until the header's length is reached; a
     * packet from a stream goes to that stream's callback, any other to the call waiting for it.
     */
    public synchronized void receive(byte[] data) {
        // New data is appended to any bytes left over from earlier notifications before packets
        // are cut.
        received.writeBytes(data);
        byte[] bytes = received.toByteArray();
        int start = 0;
        // Loops while at least a whole header remains; each pass reads the packet length from the
        // header at start.
        while (bytes.length - start >= Packet.Header.SIZE) {
            byte[] rest = Arrays.copyOfRange(bytes, start, bytes.length);
            int length = Packet.Header.length(rest);
            // With a length of 30 and 20 bytes held, nothing is dispatched. After 15 more bytes
            // arrive, 30 are dispatched and the remaining 5 stay buffered.
            if (rest.length < length) {
                break;
            }
            dispatch(Arrays.copyOf(rest, length));
            start += length;
        }
        // Only the tail that was not dispatched is kept for the next call.
        received.reset();
        received.write(bytes, start, bytes.length - start);
    }

    private void dispatch(byte[] packet) {
        EnumValue source = Packet.Header.source(packet);
        // Packets from a stream are data, and those with no registered callback are dropped. A
        // reply that no call waits for, or a source of neither kind, is dropped too.
        if (source instanceof Stream) {
            Consumer<byte[]> callback = streamCallbacks.get(source);
            if (callback != null) {
                callback.accept(packet);
            }
        } else if (source != null) {
            // The payload starts with the one-byte command.
            CompletableFuture<byte[]> reply = replies.remove(key(source, packet[Packet.Header.SIZE] & 0xFF));
            if (reply != null) {
                reply.complete(packet);
            }
        }
    }

    /**
     * Disconnects from the watch and closes the connection.
     */
    public void disconnect() {
        // Disconnects and then closes, the same order GattCallback uses when a connection fails.
        gatt.disconnect();
        gatt.close();
    }
}
