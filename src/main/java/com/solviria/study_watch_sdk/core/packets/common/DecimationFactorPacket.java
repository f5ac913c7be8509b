/*
 * Pairs a stream address, held as a Stream enum value, with a decimation factor held in an Int,
 * next to the inherited command and status. The nested Payload gives typed access, returning the
 * factor as a short. The constructor registers both fields with command and status in
 * payloadConfiguration, and the two-argument form then sets a destination and command.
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

public class DecimationFactorPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Starts at Stream.REF until setStreamAddress is called.
         */
        Enums streamAddress = new Enums(2, true, Stream.REF);
        Int decimationFactor = new Int(1, new int[]{1, 5});

        public Stream getStreamAddress() 
        {
            return (Stream) streamAddress.getValue();
        }

        public short getDecimationFactor() {
            // The cast to short keeps the low 16 bits of the long, so a stored 70000 would read
            // back as 4464, since 70000 - 65536 = 4464.
            return (short) decimationFactor.getValue().longValue();
        }

        public void setStreamAddress(Stream streamAddress) {
            this.streamAddress.setValue(streamAddress);
        }

        public void setDecimationFactor(short decimationFactor) {
            // Widening a short to long cannot lose information; for example -1 becomes -1L.
            this.decimationFactor.setValue((long) decimationFactor);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "streamAddress=" + getStreamAddress() + ", "
                    + "decimationFactor=" + getDecimationFactor()
                    + "}";

        }
    }

    public Payload payload = new Payload();

    public DecimationFactorPacket() {
        super();
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("StreamAddress", new Config(payload.streamAddress));
        // Together with the two lines above, this gives payloadConfiguration four entries, and
        // each key points at a field of this packet's payload.
        this.payloadConfiguration.put("DecimationFactor", new Config(payload.decimationFactor));
    }

    public DecimationFactorPacket(Application destination, Command command) {
        // The delegation to this() guarantees the four fields are registered before the header and
        // command are touched.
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
