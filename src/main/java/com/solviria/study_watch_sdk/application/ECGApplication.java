/*
 * ECG variant of the common application, fixed to the single ECG stream. Its no-argument calls
 * forward Stream.ECG to the common ones, and its callback decodes each ECG notification into an
 * ECGDataPacket.
 */
package com.solviria.study_watch_sdk.application;

import com.solviria.study_watch_sdk.core.SDK;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.common.RegisterWritePacket;
import com.solviria.study_watch_sdk.core.packets.common.StreamPacket;
import com.solviria.study_watch_sdk.core.packets.stream.ECGDataPacket;
import com.solviria.study_watch_sdk.interfaces.ECGCallback;

/**
 * The watch's ECG application and its stream.
 */
public class ECGApplication extends CommonApplication {
    public ECGApplication(SDK sdk) {
        super(sdk, Application.ECG);
    }

    public void setCallback(ECGCallback callback) {
        // Registers under Stream.ECG, replacing any ECG callback set earlier in the SDK.
        sdk.setCallback(Stream.ECG, ECGDataPacket::new, callback::callback);
    }

    /**
     * @param fields Rows of library configuration field and value.
     */
    public RegisterWritePacket writeLibraryConfiguration(int[][] fields) {
        // Sends the same row packet as a register write, but with the library-configuration
        // command.
        return writeRows(CommonCommand.LCFG_WRITE, fields);
    }

    public StreamPacket subscribeStream() {
        return subscribeStream(Stream.ECG);
    }

    public StreamPacket unsubscribeStream() {
        return unsubscribeStream(Stream.ECG);
    }

    public void disableCSVLogging() {
        disableCSVLogging(Stream.ECG);
    }
}
