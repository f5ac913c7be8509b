/*
 * Carries register entries as rows of two numbers with a row count, plus a command and a status,
 * for a register read. Callers set the rows with setData and the count with setSize separately;
 * getData sizes its result from that count and its width from the first stored row. Values are
 * stored as Long elements in nested ArrayList<Object> lists and exposed as int[][]. The packet's
 * command and status accessors forward to the payload.
 */
package com.solviria.study_watch_sdk.core.packets.adxl;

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
 * ADXL Register Read Packet
 */
public class ADXLRegisterReadPacket extends Packet {
    /**
     * Packet payload.
     */
    public ADXLRegisterReadPacket.Payload payload = new ADXLRegisterReadPacket.Payload();

    /**
     * Create packet.
     */
    public ADXLRegisterReadPacket() {
        super();

        payloadConfiguration.put("Command", new Config(payload.command));
        payloadConfiguration.put("Status", new Config(payload.status));
        payloadConfiguration.put("Size", new Config(payload.size));
        payloadConfiguration.put("Data", new Config(payload.data));
    }

    /**
     * Create packet.
     *
     * @param destination Payload destination.
     * @param command Payload command.
     */
    public ADXLRegisterReadPacket(Application destination, Command command) {
        // Runs the no-argument constructor first so payloadConfiguration is filled before the
        // destination and command are set.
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

    /**
     * ADXL Register Read Packet Payload.
     */
    public static class Payload extends Packet.Payload {
        /**
         * Row count that getData relies on; setData does not change it, so keep it equal to the
         * number of rows.
         */
        Int size = new Int(1);
        /**
         * Each row is described by two Int entries, so rows passed to setData are expected to hold
         * two values.
         */
        Array data = new Array(-1, 2, new DataType[] {
            new Int(2, new int[] {0, 46}),
            new Int(2)
        });

        /**
         * Get size.
         *
         * @return Size of data array.
         */
        public short getSize() {
            // Unboxes the stored number and narrows it to short.
            return (short) ((long)size.getValue());
        }

        /**
         * Get data.
         *
         * @return Data array as two-dimensional array of:
         *     [data.length(size)][data.get(0).size()].
         */
        public int[][] getData() {
            ArrayList<ArrayList<Object>> dataRes = data.getValue();

            // No value yet gives null, which toString prints as "null" through
            // Arrays.deepToString.
            if(dataRes == null) {
                return null;
            }

            // Rows come from getSize and columns from the first stored row. An empty list throws
            // IndexOutOfBoundsException, a size above the row count throws on dataRes.get(i), and
            // a smaller size drops the extra rows.
            int[][] res = new int[getSize()][dataRes.get(0).size()];
            for (int i = 0; i < res.length; i++) {
                for (int j = 0; j < dataRes.get(i).size(); j++) {
                    // Unboxes a Long and keeps its low 32 bits, so a stored 4294967297 comes back
                    // as 1. A row longer than the first throws ArrayIndexOutOfBoundsException.
                    res[i][j] = (int) (long) dataRes.get(i).get(j);
                }
            }

            return res;
        }

        /**
         * Set size.
         * Sets size of data array.
         *
         * @param size New size.
         */
        public void setSize(short size) {
            this.size.setValue((long)size);
        }

        /**
         * Set data.
         *
         * @param data Data array.
         */
        public void setData(int[][] data) {
            ArrayList<ArrayList<Object>> dataRes = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                dataRes.add(new ArrayList<>());
                // Uses the width of data[0] for every row, so a shorter later row throws
                // ArrayIndexOutOfBoundsException and a longer one is cut; an empty outer array
                // stores an empty list.
                for (int j = 0; j < data[0].length; j++) {
                    // Widened to long before boxing, because a boxed Integer would make the (long)
                    // cast in getData throw ClassCastException.
                    dataRes.get(i).add((long )data[i][j]);
                }
            }

            this.data.setValue(dataRes);
        }

        @Override
        public String toString() {
            return "Payload: " +
                "{" + "command=" + getCommand() +
                    ", status=" + getStatus() +
                    ", size=" + getSize() +
                    ", data=" + Arrays.deepToString(getData()) +
                "}";
        }
    }
}
