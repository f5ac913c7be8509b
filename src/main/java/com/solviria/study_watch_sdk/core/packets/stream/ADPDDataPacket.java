/*
 * Holds one ADPD stream packet: after command and status come a sequence number, a channel number,
 * a timestamp and an array of samples with one value per row. The constructor registers these six
 * fields with Packet in wire order. Scalar getters narrow the Int fields' long values, and the
 * samples convert between long[] and one-element rows of Long. Every getter reads the fields
 * afresh, so a decoded packet is read through them.
 */
package com.solviria.study_watch_sdk.core.packets.stream;

import com.solviria.study_watch_sdk.core.data_types.Array;
import com.solviria.study_watch_sdk.core.data_types.DataType;
import com.solviria.study_watch_sdk.core.data_types.Int;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Data packet of an ADPD stream: one channel's samples, 5 time units apart from the timestamp on.
 */
public class ADPDDataPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * These three scalar fields come before the sample array on the wire, in the order the
         * constructor puts them.
         */
        Int sequenceNumber = new Int(2);
        Int channelNum = new Int(1);
        Int timestamp = new Int(4);
        Array signalData = new Array(-1, 1, new DataType[] {
            new Int(4)
        });

        public int getSequenceNumber() {
            // Narrows the field's long value to int.
            return (int) sequenceNumber.getValue().longValue();
        }

        public int getChannelNum() {
            return (int) channelNum.getValue().longValue();
        }

        public long getTimestamp() {
            // Returned as long, with no narrowing.
            return timestamp.getValue();
        }

        public long[] getSignalData() {
            ArrayList<ArrayList<Object>> signalRes = signalData.getValue();

            if (signalRes == null) {
                return null;
            }

            // The array has one entry per row held, so an empty row list gives an empty array.
            long[] res = new long[signalRes.size()];
            for (int i = 0; i < res.length; i++) {
                // Element 0 of each row is the sample; the cast needs a Long, as setSignalData
                // stores.
                res[i] = (long) signalRes.get(i).get(0);
            }
            return res;
        }

        public void setSequenceNumber(int sequenceNumber) {
            this.sequenceNumber.setValue((long) sequenceNumber);
        }

        public void setChannelNum(int channelNum) {
            this.channelNum.setValue((long) channelNum);
        }

        public void setTimestamp(long timestamp) {
            this.timestamp.setValue(timestamp);
        }

        public void setSignalData(long[] signalData) {
            ArrayList<ArrayList<Object>> signalRes = new ArrayList<>();
            for (long sample : signalData) {
                // A long sample boxes to Long, so each row is a one-element list that
                // getSignalData can cast back; a null array throws NullPointerException in the
                // loop.
                signalRes.add(new ArrayList<>(Arrays.asList(sample)));
            }
            this.signalData.setValue(signalRes);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "sequenceNumber=" + getSequenceNumber() + ", "
                    + "channelNum=" + getChannelNum() + ", "
                    + "timestamp=" + getTimestamp() + ", "
                    + "signalData=" + Arrays.toString(getSignalData())
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public ADPDDataPacket() {
        super();
        // Wire order: command, status, sequenceNumber, channelNum, timestamp, signalData.
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("SequenceNumber", new Config(payload.sequenceNumber));
        this.payloadConfiguration.put("ChannelNum", new Config(payload.channelNum));
        this.payloadConfiguration.put("Timestamp", new Config(payload.timestamp));
        this.payloadConfiguration.put("SignalData", new Config(payload.signalData));
    }

    public ADPDDataPacket(Application destination, Command command) {
        // this() registers the fields before destination and command are set.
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
