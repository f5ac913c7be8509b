/*
 * onSuccess hands over the connected SDK; onFailure gives a message, for example an invalid
 * address or a refused connection, with a code.
 */
package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.SDK;

/**
 * Result of StudyWatch.connectBLE.
 */
public interface StudyWatchCallback {
    void onSuccess(SDK sdk);

    /**
     * @param error The GATT status, or BluetoothGatt.GATT_FAILURE when there is none.
     */
    void onFailure(String message, int error);
}
