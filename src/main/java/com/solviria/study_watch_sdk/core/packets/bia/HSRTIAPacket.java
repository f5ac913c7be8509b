/*
 * Carries one enum setting of type HSResistorTIA next to the inherited command and status. The
 * nested Payload stores it in an Enums field and offers a typed getter and setter, while the
 * constructor registers that field with command and status in payloadConfiguration.
 */
package com.solviria.study_watch_sdk.core.packets.bia;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.bia.HSResistorTIA;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

public class HSRTIAPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Starts out holding HSResistorTIA.REF until a setter call replaces it.
         */
        Enums hsResistorTIA = new Enums(2, HSResistorTIA.REF);

        public HSResistorTIA getHsResistorTIA() {
            // The cast assumes the stored value is an HSResistorTIA; any other type there would
            // throw ClassCastException.
            return (HSResistorTIA) hsResistorTIA.getValue();
        }

        public void setHsResistorTIA(HSResistorTIA hsResistorTIA) {
            this.hsResistorTIA.setValue(hsResistorTIA);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "hsResistorTia=" + getHsResistorTIA()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public HSRTIAPacket() {
        super();
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        // The key is spelled HsResistorTia, which differs in case from the field name
        // hsResistorTIA.
        this.payloadConfiguration.put("HsResistorTia", new Config(payload.hsResistorTIA));
    }

    public HSRTIAPacket(Application destination, Command command) {
        // Registration through this() happens before the destination and command are applied.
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
