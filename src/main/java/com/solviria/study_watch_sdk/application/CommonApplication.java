/*
 * Base for the applications that share the common commands. Each public call builds one packet
 * addressed to the subclass's application, sends it through the SDK and returns the decoded reply,
 * or null when none came within the SDK's timeout. Subclasses pass their application code to the
 * constructor and reuse writeRows and the stream calls.
 */
package com.solviria.study_watch_sdk.application;

import com.solviria.study_watch_sdk.core.SDK;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.common.AlarmPacket;
import com.solviria.study_watch_sdk.core.packets.common.RegisterWritePacket;
import com.solviria.study_watch_sdk.core.packets.common.StreamPacket;

/**
 * The calls that the sensor applications share; each sends a packet to the application and
 * returns the watch's reply.
 */
public abstract class CommonApplication {
    protected final SDK sdk;
    protected final Application application;

    protected CommonApplication(SDK sdk, Application application) {
        this.sdk = sdk;
        this.application = application;
    }

    public AlarmPacket startSensor() {
        return sdk.send(new AlarmPacket(application, CommonCommand.START_SENSOR));
    }

    public AlarmPacket stopSensor() {
        return sdk.send(new AlarmPacket(application, CommonCommand.STOP_SENSOR));
    }

    public StreamPacket subscribeStream(Stream stream) {
        // Subscribe and unsubscribe differ only in the command; both carry the stream's address in
        // the payload.
        return sendStream(CommonCommand.SUBSCRIBE_STREAM, stream);
    }

    public StreamPacket unsubscribeStream(Stream stream) {
        return sendStream(CommonCommand.UNSUBSCRIBE_STREAM, stream);
    }

    private StreamPacket sendStream(CommonCommand command, Stream stream) {
        StreamPacket packet = new StreamPacket(application, command);
        packet.payload.setStreamAddress(stream);
        return sdk.send(packet);
    }

    /**
     * Ends the SDK's CSV logging of the stream. This SDK never starts such logging, so there is
     * nothing to end.
     */
    public void disableCSVLogging(Stream stream) {
    }

    /**
     * Sends rows of address and value with the command.
     */
    protected RegisterWritePacket writeRows(CommonCommand command, int[][] rows) {
        RegisterWritePacket packet = new RegisterWritePacket(application, command);
        // size is the row count cast to short; all rows are sent in one packet, however many there
        // are.
        packet.payload.setSize((short) rows.length);
        packet.payload.setData(rows);
        return sdk.send(packet);
    }
}
