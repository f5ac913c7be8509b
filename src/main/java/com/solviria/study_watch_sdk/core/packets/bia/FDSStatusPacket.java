/*
 * Reports six record and block counters, stored in Int fields of the nested Payload next to the
 * command and status inherited from Packet.Payload. Each counter has an int getter and setter that
 * convert to and from the long the Int holds. The packet constructor maps each field object, along
 * with command and status, to a fixed string key in payloadConfiguration. The two-argument
 * constructor layers a destination and command onto that setup, and the packet's own command and
 * status methods pass straight through to the payload.
 */
package com.solviria.study_watch_sdk.core.packets.bia;

import com.solviria.study_watch_sdk.core.data_types.Int;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

public class FDSStatusPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * These fields have no access modifier, so the enclosing packet's constructor can reach
         * them to register them; the accessors below are the typed way in.
         */
        Int dirtyRecords = new Int(2);
        Int openRecords = new Int(2);
        Int validRecords = new Int(2);
        Int pagesAvailable = new Int(2);
        Int numBlocks = new Int(2);
        Int blocksFree = new Int(2);

        public int getDirtyRecords() {
            // Narrowing from long to int drops the high bits, so a stored 65536 stays 65536 but
            // 4294967296 would read back as 0.
            return (int) dirtyRecords.getValue().longValue();
        }

        public int getOpenRecords() {
            return (int) openRecords.getValue().longValue();
        }

        public int getValidRecords() {
            return (int) validRecords.getValue().longValue();
        }

        public int getPagesAvailable() {
            return (int) pagesAvailable.getValue().longValue();
        }

        public int getNumBlocks() {
            return (int) numBlocks.getValue().longValue();
        }

        public int getBlocksFree() {
            return (int) blocksFree.getValue().longValue();
        }

        public void setDirtyRecords( int dirtyRecords ) {
            // Widens the int to long to match what Int.setValue takes; no range check happens in
            // this method.
            this.dirtyRecords.setValue((long) dirtyRecords);
        }

        public void setOpenRecords( int openRecords ) {
            this.openRecords.setValue((long) openRecords);
        }

        public void setValidRecords( int validRecords ) {
            this.validRecords.setValue((long) validRecords);
        }

        public void setPagesAvailable( int pagesAvailable ) {
            this.pagesAvailable.setValue((long) pagesAvailable);
        }

        public void setNumBlocks( int numBlocks ) {
            this.numBlocks.setValue((long) numBlocks);
        }

        public void setBlocksFree( int blocksFree ) {
            this.blocksFree.setValue((long) blocksFree);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "dirtyRecords=" + getDirtyRecords() + ", "
                    + "openRecords=" + getOpenRecords() + ", "
                    + "validRecords=" + getValidRecords() + ", "
                    + "pagesAvailable=" + getPagesAvailable() + ", "
                    + "numBlocks=" + getNumBlocks() + ", "
                    + "blocksFree=" + getBlocksFree()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public FDSStatusPacket() {
        // Each put pairs a key with one payload field, including the inherited command and status,
        // so payloadConfiguration covers all eight values.
        super();
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("DirtyRecords", new Config(payload.dirtyRecords));
        this.payloadConfiguration.put("OpenRecords", new Config(payload.openRecords));
        this.payloadConfiguration.put("ValidRecords", new Config(payload.validRecords));
        this.payloadConfiguration.put("PagesAvailable", new Config(payload.pagesAvailable));
        this.payloadConfiguration.put("NumBlocks", new Config(payload.numBlocks));
        this.payloadConfiguration.put("BlocksFree", new Config(payload.blocksFree));
    }

    public FDSStatusPacket(Application destination, Command command) {
        // this() must come first so the field registrations exist before the header destination
        // and payload command are set.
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
        // Writes into payload rather than the packet, which keeps getCommand and
        // payload.getCommand in step.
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
        // Prints the header followed by the payload's own text, separated by a comma.
        return header.toString() + ", " + payload.toString();
    }
}
