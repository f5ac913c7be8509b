/*
 * Carries a single Stream address with the inherited command and status. The nested Payload stores
 * the address in an Enums field behind a typed getter and setter. The constructor registers the
 * field with command and status in payloadConfiguration, and the packet's command and status
 * methods forward to the payload.
 */
package com.solviria.study_watch_sdk.core.packets.common;

import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

public class StreamPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Unlike the other stream-address payloads here, which start at Stream.REF, this one
         * starts at Stream.NULL.
         */
        Enums streamAddress = new Enums(2, true, Stream.NULL);

        public Stream getStreamAddress() {
            // The cast requires the stored value to be a Stream; a value of another type would
            // throw ClassCastException.
            return (Stream) streamAddress.getValue();
        }

        public void setStreamAddress(Stream streamAddress) {
            this.streamAddress.setValue(streamAddress);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "streamAddress=" + getStreamAddress()
                    + "}";

        }
    }

    public Payload payload = new Payload();

    public StreamPacket() {
        super();
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("StreamAddress", new Config(payload.streamAddress));
    }

    public StreamPacket(Application destination, Command command) {
        // Registers all three fields via this() before applying the destination and command.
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
