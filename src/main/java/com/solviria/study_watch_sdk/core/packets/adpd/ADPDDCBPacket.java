/*
 * Carries one part of an ADPD device configuration block: after command and status come a size, a
 * packet count and rows of two numbers. The constructor registers these five fields with Packet in
 * wire order. The Payload converts between int[][] and the data field's rows of Long values, and
 * because size is a separate field, a sender sets it with setSize alongside setData. Getters
 * rebuild their arrays from the fields on each call.
 */
package com.solviria.study_watch_sdk.core.packets.adpd;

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
 * ADPD DCB Packet: one part of a device configuration block, rows of register address and value.
 */
public class ADPDDCBPacket extends Packet {
    /**
     * Packet payload.
     */
    public ADPDDCBPacket.Payload payload = new ADPDDCBPacket.Payload();

    /**
     * Create packet.
     */
    public ADPDDCBPacket() {
        super();

        // The order of these puts is the byte order: command, status, size, packetsCount, data.
        payloadConfiguration.put("Command", new Config(payload.command));
        payloadConfiguration.put("Status", new Config(payload.status));
        payloadConfiguration.put("Size", new Config(payload.size));
        payloadConfiguration.put("PacketsCount", new Config(payload.packetsCount));
        payloadConfiguration.put("Data", new Config(payload.data));
    }

    /**
     * Create packet.
     *
     * @param destination Payload destination.
     * @param command Payload command.
     */
    public ADPDDCBPacket(Application destination, Command command) {
        this();

        // this() has already registered the fields, so only destination and command change; the
        // source stays HOST.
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
     * ADPD DCB Packet Payload.
     */
    public static class Payload extends Packet.Payload {
        Int size = new Int(1);
        Int packetsCount = new Int(1);
        Array data = new Array(-1, 2, new DataType[] {
            new Int(2),
            new Int(2)
        });

        /**
         * Get size.
         *
         * @return Size of data array.
         */
        public short getSize() {
            // Converts the field's value to long, then narrows it to short.
            return (short) ((long)size.getValue());
        }

        /**
         * Get packetsCount.
         *
         * @return Number of DCB packets the block is sent in.
         */
        public short getPacketsCount() {
            return (short) ((long)packetsCount.getValue());
        }

        /**
         * Get data.
         *
         * @return Data array of [size][2]: address and value.
         */
        public int[][] getData() {
            ArrayList<ArrayList<Object>> dataRes = data.getValue();

            if(dataRes == null) {
                return null;
            }

            // The row count comes from the size field, not from the rows held: with size 3 and two
            // rows, get(2) throws IndexOutOfBoundsException, and with size 1 only the first row is
            // returned.
            int[][] res = new int[getSize()][2];
            for (int i = 0; i < res.length; i++) {
                for (int j = 0; j < 2; j++) {
                    // Casting an Object to long works only on a Long, which is why setData boxes
                    // every value as long.
                    res[i][j] = (int) (long) dataRes.get(i).get(j);
                }
            }

            return res;
        }

        /**
         * Set size.
         *
         * @param size New size.
         */
        public void setSize(short size) {
            this.size.setValue((long)size);
        }

        /**
         * Set packetsCount.
         *
         * @param packetsCount New packetsCount.
         */
        public void setPacketsCount(short packetsCount) {
            this.packetsCount.setValue((long)packetsCount);
        }

        /**
         * Set data; size is not updated here.
         *
         * @param data Data array of address and value rows.
         */
        public void setData(int[][] data) {
            ArrayList<ArrayList<Object>> dataRes = new ArrayList<>();
            for (int[] row : data) {
                // Each row becomes a two-element list of Long, address first; a row shorter than
                // two ints throws ArrayIndexOutOfBoundsException.
                dataRes.add(new ArrayList<>(Arrays.asList((long) row[0], (long) row[1])));
            }

            this.data.setValue(dataRes);
        }

        @Override
        public String toString() {
            // When the data field holds no list, getData returns null, which Arrays.deepToString
            // prints as "null".
            return "Payload: " +
                "{" + "command=" + getCommand() +
                    ", status=" + getStatus() +
                    ", size=" + getSize() +
                    ", packetsCount=" + getPacketsCount() +
                    ", data=" + Arrays.deepToString(getData()) +
                "}";
        }
    }
}
