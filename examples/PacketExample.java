/*
 * Round-trips one decimation-factor packet. It fills the payload, encodes it and prints the bytes
 * as hex, then decodes the same bytes into a fresh packet and prints both so they can be compared
 * side by side.
 */
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.common.DecimationFactorPacket;

/**
 * Builds a packet, prints its bytes, and decodes them into a new packet.
 * Run after the build: java -cp target/classes examples/PacketExample.java
 */
public class PacketExample {
    public static void main(String[] args) {
        DecimationFactorPacket packet = new DecimationFactorPacket(Application.ADPD, CommonCommand.START_SENSOR);
        packet.payload.setStreamAddress(Stream.ADPD6);
        packet.payload.setDecimationFactor((short) 4);
        byte[] bytes = packet.encode();
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // %02X pads each byte to two uppercase hex digits; trim removes the space left after
            // the last one when printing.
            hex.append(String.format("%02X ", b));
        }
        System.out.println("sent:    " + packet);
        System.out.println("bytes:   " + hex.toString().trim());

        DecimationFactorPacket decoded = new DecimationFactorPacket();
        // This mirrors what SDK.send does with a reply: the command is set on the empty packet
        // before its bytes are decoded.
        decoded.setCommand(packet.getCommand());
        decoded.decode(bytes);
        System.out.println("decoded: " + decoded);
    }
}
