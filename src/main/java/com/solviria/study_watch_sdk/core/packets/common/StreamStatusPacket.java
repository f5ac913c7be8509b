/*
 * Reports a stream address together with two small counts, next to the inherited command and
 * status. The address sits in an Enums field and each count in an Int; the Payload returns the
 * counts as shorts. The constructor maps all five values to string keys in payloadConfiguration.
 * The packet-level command and status accessors forward to the payload, so they agree with what
 * the constructor and setters stored.
 */
package com.solviria.study_watch_sdk.core.packets.common;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.data_types.Int;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

public class StreamStatusPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Holds Stream.REF until setStreamAddress replaces it.
         */
        Enums streamAddress = new Enums(2, true, Stream.REF);
        Int numSubscribers = new Int(1);
        Int numStartRegistered = new Int(1);

        public Stream getStreamAddress() {
            return (Stream) streamAddress.getValue();
        }

        public short getNumSubscribers() {
            // Narrows the long to short, keeping only the low 16 bits; a stored 40000 would come
            // back as -25536, since 40000 - 65536 = -25536.
            return (short) numSubscribers.getValue().longValue();
        }

        public short getNumStartRegistered() {
            return (short) numStartRegistered.getValue().longValue();
        }

        public void setStreamAddress(Stream streamAddress) {
            this.streamAddress.setValue(streamAddress);
        }

        public void setNumSubscribers(short numSubscribers) {
            // Widens the short to long before storing; the value is not range-checked in this
            // method.
            this.numSubscribers.setValue((long) numSubscribers);
        }

        public void setNumStartRegistered(short numStartRegistered) {
            this.numStartRegistered.setValue((long) numStartRegistered);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "streamAddress=" + getStreamAddress() + ", "
                    + "numSubscribers=" + getNumSubscribers() + ", "
                    + "numStartRegistered=" + getNumStartRegistered()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public StreamStatusPacket() {
        super();
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("StreamAddress", new Config(payload.streamAddress));
        this.payloadConfiguration.put("NumSubscribers", new Config(payload.numSubscribers));
        // The five puts register command, status, the stream address and both counts, each under
        // its own key.
        this.payloadConfiguration.put("NumStartRegistered", new Config(payload.numStartRegistered));
    }

    public StreamStatusPacket(Application destination, Command command) {
        // Uses this() so registration is complete before the header destination and payload
        // command are set.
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
