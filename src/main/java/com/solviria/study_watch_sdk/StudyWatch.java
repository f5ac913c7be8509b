/*
 * Opens a Bluetooth LE connection to the watch and, through a chain of GATT callbacks, turns it
 * into an SDK. connectBLE checks the address and the adapter, then connectGatt starts the chain in
 * GattCallback. A connection triggers service discovery; discovery finds the UART service, enables
 * notifications on TX and builds the SDK around RX; the finished descriptor write hands that SDK
 * to the caller. After that, every notification goes to SDK.receive, and any failure before
 * readiness goes through one path that disconnects, closes and reports once.
 */
package com.solviria.study_watch_sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.solviria.study_watch_sdk.core.SDK;
import com.solviria.study_watch_sdk.interfaces.StudyWatchCallback;

import java.util.UUID;

/**
 * Connects to the watch over Bluetooth LE.
 */
public class StudyWatch {
    /**
     * The watch's UART service: the host writes to RX, the watch notifies on TX.
     */
    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The descriptor on TX whose value is set to ENABLE_NOTIFICATION_VALUE and written so that the
     * watch sends notifications.
     */
    public static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Connects to the watch at address; once its notifications are on, hands an SDK to
     * callback.onSuccess, else calls callback.onFailure.
     */
    public static void connectBLE(String address, Context context, StudyWatchCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The address is checked first, so a malformed one is reported without touching the
        // adapter; both early failures report GATT_FAILURE as the error code.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.onFailure("Invalid address " + address, BluetoothGatt.GATT_FAILURE);
        } else if (adapter == null || !adapter.isEnabled()) {
            callback.onFailure("Bluetooth is not available", BluetoothGatt.GATT_FAILURE);
        } else {
            // autoConnect false asks for a direct connection. Results arrive only through
            // GattCallback, so this method returns before any connection exists.
            adapter.getRemoteDevice(address).connectGatt(context, false, new GattCallback(callback));
        }
    }

    /**
     * One instance serves one connection attempt. It holds the SDK built during discovery and the
     * two flags that decide whether a later state change counts as a failure.
     */
    private static class GattCallback extends BluetoothGattCallback {
        private final StudyWatchCallback callback;
        private SDK sdk;
        /**
         * Set once notifications are on; from then on, a disconnect no longer reports failure.
         */
        private boolean ready;
        /**
         * Keeps onFailure to a single call, even though the disconnect that fail itself starts
         * comes back through onConnectionStateChange while ready is still false.
         */
        private boolean failed;

        GattCallback(StudyWatchCallback callback) {
            this.callback = callback;
        }

        private void fail(BluetoothGatt gatt, String message, int error) {
            if (!failed) {
                failed = true;
                gatt.disconnect();
                gatt.close();
                callback.onFailure(message, error);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // Only a successful connect moves on. Any other state change, including a
                // disconnect, is a failure until ready is set.
                gatt.discoverServices();
            } else if (!ready) {
                fail(gatt, "Connection failed or ended before it was ready", status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UART_SERVICE);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                fail(gatt, "The watch's UART service was not found", BluetoothGatt.GATT_FAILURE);
                return;
            }
            BluetoothGattCharacteristic notifying = service.getCharacteristic(UART_TX);
            // This enables notifications on the local side only; the descriptor write below asks
            // the watch itself to send them.
            gatt.setCharacteristicNotification(notifying, true);
            BluetoothGattDescriptor configuration = notifying.getDescriptor(CLIENT_CONFIGURATION);
            configuration.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // The SDK is created before the descriptor write, so it already exists when
            // onDescriptorWrite hands it over.
            sdk = new SDK(gatt, service.getCharacteristic(UART_RX));
            gatt.writeDescriptor(configuration);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Marks the connection ready, so later disconnects skip fail, and hands over the SDK
            // built in onServicesDiscovered.
            ready = true;
            callback.onSuccess(sdk);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // This form of the callback reads the characteristic's current value, so both forms
            // reach the same handler.
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                            byte[] value) {
            // Each notification fragment goes to the SDK, which joins fragments into whole
            // packets.
            sdk.receive(value);
        }
    }
}
