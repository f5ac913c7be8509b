/*
 * Handler given to the ECG application's setCallback, with no stream argument, for each ECG
 * packet.
 */
package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.ECGDataPacket;

/**
 * Receives the ECG stream's data packets, on the thread that received them.
 */
public interface ECGCallback {
    void callback(ECGDataPacket packet);
}
