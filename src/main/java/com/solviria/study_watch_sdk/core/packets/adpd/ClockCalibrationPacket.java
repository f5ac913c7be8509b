/*
 * Sends a clock calibration request: after the header come command, status and a clock ID. The
 * constructor registers those three Payload fields with Packet in that order, so encode writes and
 * decode fills the same objects the Payload getters read. The packet's command and status
 * accessors pass straight through to the Payload.
 */
package com.solviria.study_watch_sdk.core.packets.adpd;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDClock;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * Packet carrying the clock to calibrate after the command and status.
 */
public class ClockCalibrationPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Starts as ADPDClock.REF, which encode writes until setClockID is called or a reply is
         * decoded.
         */
        Enums clockID = new Enums(1, ADPDClock.REF);

        public ADPDClock getClockID() {
            return (ADPDClock) clockID.getValue();
        }

        public void setClockID(ADPDClock clockID) {
            this.clockID.setValue(clockID);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "clockID=" + getClockID()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public ClockCalibrationPacket() {
        super();
        // The put order is the byte order: command, status, clockID.
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("ClockID", new Config(payload.clockID));
    }

    public ClockCalibrationPacket(Application destination, Command command) {
        // this() registers the fields first; the source stays the header's default HOST.
        this();
        header.setDestination(destination);
        payload.setCommand(command);
    }

    @Override
    public Command getCommand() {
        return payload.getCommand();
    }

    @Override
    public void setCommand(Command command) {
        payload.setCommand(command);
    }

    @Override
    public Status getStatus() {
        return payload.getStatus();
    }

    @Override
    public void setStatus(Status status) {
        payload.setStatus(status);
    }

    @Override
    public String toString() {
        return header.toString() + ", " + payload.toString();
    }
}
