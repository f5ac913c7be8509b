/*
 * Asks for an ADPD device configuration: after the header come command, status and a device ID.
 * The no-argument constructor registers the three Payload fields with Packet in that order, so
 * encode writes them and decode fills them. The packet's command and status accessors just pass
 * through to the Payload.
 */
package com.solviria.study_watch_sdk.core.packets.adpd;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDDevice;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * Packet carrying the device configuration to load after the command and status.
 */
public class ADPDConfigPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Starts as ADPDDevice.REF, the value encode writes until setDeviceID is called or a reply
         * is decoded.
         */
        Enums deviceID = new Enums(2, ADPDDevice.REF);

        public ADPDDevice getDeviceID() {
            return (ADPDDevice) deviceID.getValue();
        }

        public void setDeviceID(ADPDDevice deviceID) {
            this.deviceID.setValue(deviceID);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "deviceID=" + getDeviceID()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public ADPDConfigPacket() {
        super();
        // These puts fix the wire order: command, status, then deviceID.
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("DeviceID", new Config(payload.deviceID));
    }

    public ADPDConfigPacket(Application destination, Command command) {
        // this() runs first so the fields are registered before destination and command are set;
        // the source stays the header's default HOST.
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
