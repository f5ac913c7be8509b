/*
 * Turns a packet into bytes and back: a six-byte header, then the fields a subclass registers in
 * payloadConfiguration, in registration order. Each Config holds the same DataType object as a
 * field of the subclass's Payload, so values set through the Payload are what encode writes, and
 * decode writes straight into them. encode builds the payload before the header because the
 * header's length counts both. decode reads the header, then walks the fields from byte 6 with a
 * running offset.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.CommonStatus;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.EnumValue;
import com.solviria.study_watch_sdk.interfaces.Status;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;

/**
 * A packet to or from the watch: the header, then each entry of payloadConfiguration in the order
 * it was put.
 */
public abstract class Packet {
    public Header header = new Header();
    /**
     * Insertion order is the wire order; putting an existing key again swaps its field but keeps
     * its first place.
     */
    protected LinkedHashMap<String, Config> payloadConfiguration = new LinkedHashMap<>();

    public abstract Command getCommand();

    public abstract void setCommand(Command command);

    public abstract Status getStatus();

    public abstract void setStatus(Status status);

    /**
     * Sets the header's length and returns the packet's bytes.
     */
    public byte[] encode() {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        for (Config config : payloadConfiguration.values()) {
            payload.writeBytes(config.dataType.encode());
        }
        // Example: a payload of 6 bytes gives a length of 12, since the six header bytes count as
        // well.
        header.length = Header.SIZE + payload.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header.encode());
        out.writeBytes(payload.toByteArray());
        return out.toByteArray();
    }

    /**
     * Fills this packet from the bytes of one whole packet. Enum fields are looked up in the enum
     * class of the value they hold, so set the command first when it is not a CommonCommand.
     */
    public void decode(byte[] data) {
        header.decode(data);
        // Payload fields start right after the header; what each field's decode returns is added
        // to the offset so the next field starts where this one ended.
        int offset = Header.SIZE;
        for (Config config : payloadConfiguration.values()) {
            offset += config.dataType.decode(data, offset);
        }
    }

    /**
     * Source, destination and the whole packet's length; source and destination are two bytes
     * each, sent big-endian, and the length two bytes little-endian.
     */
    public static class Header {
        public static final int SIZE = 6;
        /**
         * Packets built here go out from HOST unless setSource is called; decode replaces this
         * with the received source.
         */
        private EnumValue source = Application.HOST;
        private Application destination = Application.REF;
        private int length;

        /**
         * @return An Application or a Stream.
         */
        public EnumValue getSource() {
            return source;
        }

        public void setSource(EnumValue source) {
            this.source = source;
        }

        public Application getDestination() {
            return destination;
        }

        public void setDestination(Application destination) {
            this.destination = destination;
        }

        public int getLength() {
            return length;
        }

        /**
         * @return The length that the header at the start of data gives.
         */
        public static int length(byte[] data) {
            // Masking with 0xFF stops bytes above 0x7F from turning negative; the low byte comes
            // first, so bytes 0x12, 0x01 give 0x0112, which is 274.
            return (data[4] & 0xFF) | (data[5] & 0xFF) << 8;
        }

        /**
         * @return The source that the header at the start of data gives.
         */
        public static EnumValue source(byte[] data) {
            // Big-endian, so bytes 0xC0, 0x01 give 0xC001; only when no Stream has the code is it
            // looked up as an Application.
            int code = (data[0] & 0xFF) << 8 | (data[1] & 0xFF);
            EnumValue stream = Enums.lookup(Stream.class, code);
            return stream != null ? stream : Enums.lookup(Application.class, code);
        }

        /**
         * Each (byte) cast keeps the low eight bits, so length 274 goes out as 0x12 then 0x01, and
         * source 0xC001 as 0xC0 then 0x01.
         */
        byte[] encode() {
            return new byte[]{
                    (byte) (source.getCode() >> 8), (byte) source.getCode(),
                    (byte) (destination.getCode() >> 8), (byte) destination.getCode(),
                    (byte) length, (byte) (length >> 8)};
        }

        void decode(byte[] data) {
            source = source(data);
            // Destination codes are looked up only among Application values, which is what lets
            // the result be cast to Application.
            destination = (Application) Enums.lookup(Application.class,
                    (data[2] & 0xFF) << 8 | (data[3] & 0xFF));
            length = length(data);
        }

        @Override
        public String toString() {
            return "Header: {source=" + source + ", destination=" + destination + ", length=" + length + "}";
        }
    }

    /**
     * The command and status that every payload starts with; subclasses add their fields.
     */
    public static class Payload {
        /**
         * Command starts as REF and status as OK; every subclass here registers these two first,
         * so they lead each payload.
         */
        public Enums command = new Enums(1, CommonCommand.REF);
        public Enums status = new Enums(1, CommonStatus.OK);

        public Command getCommand() {
            return (Command) command.getValue();
        }

        public void setCommand(Command command) {
            this.command.setValue(command);
        }

        public Status getStatus() {
            return (Status) status.getValue();
        }

        public void setStatus(Status status) {
            this.status.setValue(status);
        }
    }
}
