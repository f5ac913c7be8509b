/*
 * Holds one ECG stream packet: after command and status come a sequence number and rows of
 * timestamp and ECG value. The rows live twice, as the data field that encode and decode use and
 * as the streamData list that toString shows. setStreamData keeps them in step on the way out and
 * decode on the way in.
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
 * Data packet of the ECG stream: a sequence number and samples, each with its timestamp.
 */
public class ECGDataPacket extends Packet {
    public static class Payload extends Packet.Payload {
        Int sequenceNumber = new Int(2);
        /**
         * Each row is a timestamp column then an ECG value column, in the order setStreamData and
         * decode use.
         */
        Array data = new Array(-1, 2, new DataType[] {
            new Int(4),
            new Int(2)
        });
        /**
         * The samples; filled by decode and by setStreamData.
         */
        public ArrayList<StreamData> streamData = new ArrayList<>();

        public int getSequenceNumber() {
            return (int) sequenceNumber.getValue().longValue();
        }

        public void setSequenceNumber(int sequenceNumber) {
            this.sequenceNumber.setValue((long) sequenceNumber);
        }

        public void setStreamData(ArrayList<StreamData> streamData) {
            // The list is kept as given, not copied; changes made to it later show in toString but
            // not in the data field, so call setStreamData again before encoding.
            this.streamData = streamData;
            ArrayList<ArrayList<Object>> dataRes = new ArrayList<>();
            for (StreamData sample : streamData) {
                // ecgData is widened to long so both columns hold Long, as the Int fields do.
                dataRes.add(new ArrayList<>(Arrays.asList(sample.timestamp, (long) sample.ecgData)));
            }
            data.setValue(dataRes);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "sequenceNumber=" + getSequenceNumber() + ", "
                    + "streamData=" + streamData
                    + "}";
        }

        /**
         * One ECG sample.
         */
        public static class StreamData {
            /**
             * Fields are final, so a sample cannot change once built; to change one, make a new
             * StreamData and call setStreamData.
             */
            final long timestamp;
            final int ecgData;

            public StreamData(long timestamp, int ecgData) {
                this.timestamp = timestamp;
                this.ecgData = ecgData;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public int getECGData() {
                return ecgData;
            }

            @Override
            public String toString() {
                return "{timestamp=" + timestamp + ", ecgData=" + ecgData + "}";
            }
        }
    }

    public Payload payload = new Payload();

    public ECGDataPacket() {
        super();
        // Wire order: command, status, sequenceNumber, data; streamData is not registered and is
        // never encoded directly.
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("SequenceNumber", new Config(payload.sequenceNumber));
        this.payloadConfiguration.put("Data", new Config(payload.data));
    }

    public ECGDataPacket(Application destination, Command command) {
        // this() registers the fields before destination and command are set.
        this();
        header.setDestination(destination);
        payload.setCommand(command);
    }

    @Override
    public void decode(byte[] bytes) {
        // Packet.decode fills the data field first; only then can streamData be rebuilt from its
        // rows.
        super.decode(bytes);
        // A fresh list replaces the old one, so samples from an earlier packet or a setStreamData
        // call are dropped.
        payload.streamData = new ArrayList<>();
        for (ArrayList<Object> row : payload.data.getValue()) {
            // Column 0 is the timestamp and column 1 the ECG value, narrowed from long to int.
            payload.streamData.add(new Payload.StreamData((long) row.get(0), (int) (long) row.get(1)));
        }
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
