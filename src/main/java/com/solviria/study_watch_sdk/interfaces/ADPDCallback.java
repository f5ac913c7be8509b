/*
 * Callback that ADPDApplication.setCallback registers per stream, called with each ADPD data
 * packet.
 */
package com.solviria.study_watch_sdk.interfaces;

import com.solviria.study_watch_sdk.core.packets.stream.ADPDDataPacket;

/**
 * Receives one ADPD stream's data packets, on the thread that received them.
 */
public interface ADPDCallback {
    void callback(ADPDDataPacket packet);
}
