/*
 * Holds five timing counts for a device exchange, alongside the command and status that every
 * Packet.Payload carries. The nested Payload keeps each count in an Int field and exposes it as a
 * plain int through getters and setters. The no-argument constructor registers those same field
 * objects, with command and status, under string keys in payloadConfiguration. The outer packet's
 * command and status accessors read and write through the payload, so both views always agree.
 */
package com.solviria.study_watch_sdk.core.packets.bia;

import com.solviria.study_watch_sdk.core.data_types.Int;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

public class DCBTimingInfoPacket extends Packet {
    public static class Payload extends Packet.Payload {
        Int clearEntriesTime = new Int(2);
        Int checkEntriesTime = new Int(2);
        Int deleteRecordTime = new Int(2);
        Int readEntryTime = new Int(2);
        Int updateEntryTime = new Int(2);

        public int getClearEntriesTime() {
            // Reads the stored number as a long and narrows it to int, so a value beyond the int
            // range keeps only its low 32 bits; for example 4294967297 comes back as 1.
            return (int) clearEntriesTime.getValue().longValue();
        }

        public int getCheckEntriesTime() {
            return (int) checkEntriesTime.getValue().longValue();
        }

        public int getDeleteRecordTime() {
            return (int) deleteRecordTime.getValue().longValue();
        }

        public int getReadEntryTime() {
            return (int) readEntryTime.getValue().longValue();
        }

        public int getUpdateEntryTime() {
            return (int) updateEntryTime.getValue().longValue();
        }

        public void setClearEntriesTime( int clearEntriesTime ) {
            // Widens the argument to long before storing it, so a negative int such as -5 is
            // passed on as -5L.
            this.clearEntriesTime.setValue((long) clearEntriesTime);
        }

        public void setCheckEntriesTime( int checkEntriesTime ) {
            this.checkEntriesTime.setValue((long) checkEntriesTime);
        }

        public void setDeleteRecordTime( int deleteRecordTime ) {
            this.deleteRecordTime.setValue((long) deleteRecordTime);
        }

        public void setReadEntryTime( int readEntryTime ) {
            this.readEntryTime.setValue((long) readEntryTime);
        }

        public void setUpdateEntryTime( int updateEntryTime ) {
            this.updateEntryTime.setValue((long) updateEntryTime);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "clearEntriesTime=" + getClearEntriesTime() + ", "
                    + "checkEntriesTime=" + getCheckEntriesTime() + ", "
                    + "deleteRecordTime=" + getDeleteRecordTime() + ", "
                    + "readEntryTime=" + getReadEntryTime() + ", "
                    + "updateEntryTime=" + getUpdateEntryTime()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public DCBTimingInfoPacket() {
        // After super() returns, Java runs this class's field initializers, so payload already
        // holds a fresh Payload when the registrations below read its fields.
        super();
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("ClearEntriesTime", new Config(payload.clearEntriesTime));
        this.payloadConfiguration.put("CheckEntriesTime", new Config(payload.checkEntriesTime));
        this.payloadConfiguration.put("DeleteRecordTime", new Config(payload.deleteRecordTime));
        this.payloadConfiguration.put("ReadEntryTime", new Config(payload.readEntryTime));
        this.payloadConfiguration.put("UpdateEntryTime", new Config(payload.updateEntryTime));
    }

    public DCBTimingInfoPacket(Application destination, Command command) {
        // Runs the no-argument constructor first so every field is registered, then sets only the
        // destination and command; status keeps the default Packet.Payload gives it.
        this();
        header.setDestination(destination);
        payload.setCommand(command);
    }

    @Override
    public Command getCommand() {
        // Delegates to payload, so a command given to the two-argument constructor or to
        // setCommand is the one returned here.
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
