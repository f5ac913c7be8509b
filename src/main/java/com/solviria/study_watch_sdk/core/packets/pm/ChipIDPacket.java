/*
 * Asks PM for a chip's ID: after command and status come the chip and its ID. The constructor
 * registers the four fields in that order, so the chip set with setChipName is what encode sends,
 * and decode fills both fields from the reply. Command and status accessors pass through to the
 * Payload.
 */
package com.solviria.study_watch_sdk.core.packets.pm;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.data_types.Int;
import com.solviria.study_watch_sdk.core.enums.pm.Chip;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * Packet carrying a chip and, in the reply, its ID after the command and status.
 */
public class ChipIDPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Starts at Chip.REF until setChipName or a decode changes it.
         */
        Enums chipName = new Enums(2, Chip.REF);
        Int chipID = new Int(2);

        public Chip getChipName() {
            return (Chip) chipName.getValue();
        }

        public int getChipID() {
            // Takes the field's long value and narrows it to int.
            return (int) chipID.getValue().longValue();
        }

        public void setChipName(Chip chipName) {
            this.chipName.setValue(chipName);
        }

        public void setChipID(int chipID) {
            // Widened to long because the Int field holds Long values.
            this.chipID.setValue((long) chipID);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "chipName=" + getChipName() + ", "
                    + "chipID=" + getChipID()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public ChipIDPacket() {
        super();
        // The put order is the byte order: command, status, chipName, chipID.
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("ChipName", new Config(payload.chipName));
        this.payloadConfiguration.put("ChipID", new Config(payload.chipID));
    }

    public ChipIDPacket(Application destination, Command command) {
        // this() registers the fields first; the source stays HOST.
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
