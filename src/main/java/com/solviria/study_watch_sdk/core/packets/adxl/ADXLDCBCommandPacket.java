/*
 * Builds and reads a packet that carries a command, a status and a DCBConfigBlockIndex block
 * selector. The no-argument constructor registers the payload's command, status and block-index
 * field objects under names in payloadConfiguration. The packet's command and status accessors
 * forward to the payload, so packet-level and payload-level access always agree.
 */
package com.solviria.study_watch_sdk.core.packets.adxl;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.dcb.DCBConfigBlockIndex;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * ADXL DCB Command Packet
 */
public class ADXLDCBCommandPacket extends Packet {
    /**
     * Packet payload.
     */
    public ADXLDCBCommandPacket.Payload payload = new ADXLDCBCommandPacket.Payload();

    /**
     * Create packet.
     */
    public ADXLDCBCommandPacket() {
        super();

        payloadConfiguration.put("Command", new Config(payload.command));
        payloadConfiguration.put("Status", new Config(payload.status));
        payloadConfiguration.put("DcbBlockIndex", new Config(payload.dcbBlockIndex));
    }

    /**
     * Create packet.
     *
     * @param destination Payload destination.
     * @param command Payload command.
     */
    public ADXLDCBCommandPacket(Application destination, Command command) {
        // Runs the no-argument constructor first so the field registrations exist before the
        // destination and command are applied.
        this();

        header.setDestination(destination);
        payload.setCommand(command);
    }

    @Override
    public Command getCommand() {
        // Reads the payload's command rather than any separate copy, keeping both views in step.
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
     * ADXL DCB Command Packet Payload.
     */
    public static class Payload extends Packet.Payload {
        /**
         * Defaults to DCBConfigBlockIndex.ADXL362_BLOCK until a setter or received data changes
         * it; setDcbBlockIndex updates this object in place, so the registered object keeps the
         * current index.
         */
        Enums dcbBlockIndex = new Enums(1, DCBConfigBlockIndex.ADXL362_BLOCK);

        /**
         * Get DCB Block Index.
         *
         * @return DCB Block Index.
         */
        public DCBConfigBlockIndex getDcbBlockIndex() {
            // Casts the stored value back to DCBConfigBlockIndex; a value of another type would
            // throw ClassCastException.
            return (DCBConfigBlockIndex) dcbBlockIndex.getValue();
        }

        /**
         * Set DCB Block Index.
         *
         * @param dcbBlockIndex DCB Block Index.
         */
        public void setDcbBlockIndex(DCBConfigBlockIndex dcbBlockIndex) {
            this.dcbBlockIndex.setValue(dcbBlockIndex);
        }

        @Override
        public String toString() {
            // Uses the getters, so the text reflects the current command, status and block index.
            return "Payload: " +
                "{" + "command=" + getCommand() +
                    ", status=" + getStatus() +
                    ", dcbBlockIndex=" + getDcbBlockIndex() +
                "}";
        }
    }
}
