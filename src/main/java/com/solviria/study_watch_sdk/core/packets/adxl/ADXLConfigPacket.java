/*
 * Builds and reads a packet that carries a command, a status and one ADXLDevice selector. The
 * no-argument constructor registers the payload's command, status and device field objects under
 * names in payloadConfiguration. The packet's command and status accessors read and write the
 * payload, so reading through the packet or through its payload gives the same value.
 */
package com.solviria.study_watch_sdk.core.packets.adxl;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.adxl.ADXLDevice;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * ADXL Configuration Packet.
 */
public class ADXLConfigPacket extends Packet {
    /**
     * Packet payload.
     */
    public ADXLConfigPacket.Payload payload = new ADXLConfigPacket.Payload();

    /**
     * Create packet.
     */
    public ADXLConfigPacket() {
        super();

        payloadConfiguration.put("Command", new Config(payload.command));
        payloadConfiguration.put("Status", new Config(payload.status));
        payloadConfiguration.put("DeviceID", new Config(payload.deviceID));
    }

    /**
     * Create packet.
     *
     * @param destination Payload destination.
     * @param command Payload command.
     */
    public ADXLConfigPacket(Application destination, Command command) {
        // Runs the no-argument constructor first so payloadConfiguration is filled before the
        // destination and command are set.
        this();

        header.setDestination(destination);
        payload.setCommand(command);
    }

    @Override
    public Command getCommand() {
        // Command and status live only in the payload; each of these overrides forwards to it.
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

    /**
     * ADXL Configuration Packet Payload.
     */
    public static class Payload extends Packet.Payload {
        /**
         * Starts as ADXLDevice.REF; setDeviceID changes the value inside this same object rather
         * than replacing the field, so the object registered by the constructor stays the one that
         * holds the device.
         */
        Enums deviceID = new Enums(2, ADXLDevice.REF);

        /**
         * Get deviceID.
         *
         * @return deviceID.
         */
        public ADXLDevice getDeviceID() {
            // Casts the stored value back to ADXLDevice; a value of any other type would throw
            // ClassCastException here.
            return (ADXLDevice) deviceID.getValue();
        }

        /**
         * Set deviceID.
         *
         * @param deviceID New deviceID.
         */
        public void setDeviceID(ADXLDevice deviceID) {
            this.deviceID.setValue(deviceID);
        }

        @Override
        public String toString() {
            // Builds the text from the getters, so it shows the current command, status and
            // device.
            return "Payload: " +
                "{" + "command=" + getCommand() +
                    ", status=" + getStatus() +
                    ", deviceID=" + getDeviceID() +
                "}";
        }
    }
}
