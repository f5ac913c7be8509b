/*
 * Plain JUnit tests of packet encoding: round trips for many packet types, the exact bytes each
 * field kind produces, and the values setters, encode or decode refuse. roundTrip sets a status,
 * encodes, decodes into an empty packet from the supplier and requires the same printed form and
 * the same bytes again, returning the copy so a caller can check one field. The layout test reads
 * an 8-byte header of source, destination, length, command and status ahead of each payload.
 */
package com.solviria.study_watch_sdk.core.packets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.solviria.study_watch_sdk.core.enums.adxl.ADXLDevice;
import com.solviria.study_watch_sdk.core.enums.bia.HSResistorTIA;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.CommonStatus;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.enums.dcb.DCBConfigBlockIndex;
import com.solviria.study_watch_sdk.core.packets.adxl.*;
import com.solviria.study_watch_sdk.core.packets.bia.*;
import com.solviria.study_watch_sdk.core.packets.common.*;

import java.util.Arrays;
import java.util.function.Supplier;
import org.junit.Test;

public class PacketTest {
    /**
     * One command for all round trips.
     */
    private static final CommonCommand CMD = CommonCommand.REGISTER_WRITE;

    private static <T extends Packet> T roundTrip(T packet, Supplier<T> empty) {
        // A non-default status, so the status byte must come through decode too; the last round
        // trip checks it.
        packet.setStatus(CommonStatus.ERROR);
        byte[] bytes = packet.encode();
        T copy = empty.get();
        copy.setCommand(packet.getCommand());
        copy.decode(bytes);
        assertEquals(packet.toString(), copy.toString());
        // Re-encoding the copy must give the same bytes, so decode read every field from where
        // encode put it.
        assertArrayEquals(bytes, copy.encode());
        return copy;
    }

    @Test
    public void everyFirstCommitPacketTurnsIntoBytesAndBack() {
        roundTrip(new AlarmPacket(Application.PM, CMD), AlarmPacket::new);

        DecimationFactorPacket decimation = new DecimationFactorPacket(Application.ADPD, CMD);
        decimation.payload.setStreamAddress(Stream.ADPD6);
        decimation.payload.setDecimationFactor((short) 4);
        // The returned copy's field shows that the value, not only the bytes, came back.
        assertEquals(4, roundTrip(decimation, DecimationFactorPacket::new).payload.getDecimationFactor());

        VersionPacket version = new VersionPacket(Application.PM, CMD);
        version.payload.setMajorVersion(1);
        // 513 and 65535 set both bytes of their 2-byte fields; the strings fit their 10- and
        // 40-byte widths.
        version.payload.setMinorVersion(513);
        version.payload.setPatchVersion(65535);
        version.payload.setVersionString("v1.2.3");
        version.payload.setBuildVersion("build-42");
        assertEquals("build-42", roundTrip(version, VersionPacket::new).payload.getBuildVersion());

        StreamStatusPacket status = new StreamStatusPacket(Application.ECG, CMD);
        status.payload.setStreamAddress(Stream.ADPD8);
        status.payload.setNumSubscribers((short) 2);
        status.payload.setNumStartRegistered((short) 1);
        roundTrip(status, StreamStatusPacket::new);

        StreamPacket stream = new StreamPacket(Application.ECG, CMD);
        stream.payload.setStreamAddress(Stream.ECG);
        assertEquals(Stream.ECG, roundTrip(stream, StreamPacket::new).payload.getStreamAddress());

        ADXLRegisterReadPacket read = new ADXLRegisterReadPacket(Application.ADXL, CMD);
        read.payload.setSize((short) 2);
        // 300 needs more than one byte, so the value column must be wider than a byte.
        read.payload.setData(new int[][]{{16, 5}, {46, 300}});
        assertArrayEquals(new int[][]{{16, 5}, {46, 300}}, roundTrip(read, ADXLRegisterReadPacket::new).payload.getData());

        ADXLRegisterWritePacket write = new ADXLRegisterWritePacket(Application.ADXL, CMD);
        write.payload.setSize((short) 2);
        // 65535 fills a 2-byte value.
        write.payload.setData(new int[][]{{32, 7}, {46, 65535}});
        roundTrip(write, ADXLRegisterWritePacket::new);

        ADXLDCBCommandPacket dcbCommand = new ADXLDCBCommandPacket(Application.ADXL, CMD);
        dcbCommand.payload.setDcbBlockIndex(DCBConfigBlockIndex.ADXL362_BLOCK);
        roundTrip(dcbCommand, ADXLDCBCommandPacket::new);

        ADXLDCFGPacket dcfg = new ADXLDCFGPacket(Application.ADXL, CMD);
        dcfg.payload.setSize((short) 2);
        dcfg.payload.setPacketsCount((short) 3);
        // 255 reaches the top of a byte.
        dcfg.payload.setData(new short[][]{{1, 2}, {3, 255}});
        assertEquals(3, roundTrip(dcfg, ADXLDCFGPacket::new).payload.getPacketsCount());

        ADXLDCBPacket dcb = new ADXLDCBPacket(Application.ADXL, CMD);
        dcb.payload.setSize((short) 2);
        dcb.payload.setData(new long[][]{{1, 32}, {255, 46}});
        assertArrayEquals(new long[][]{{1, 32}, {255, 46}}, roundTrip(dcb, ADXLDCBPacket::new).payload.getData());

        ADXLConfigPacket config = new ADXLConfigPacket(Application.ADXL, CMD);
        config.payload.setDeviceID(ADXLDevice.ADXL362);
        assertEquals(ADXLDevice.ADXL362, roundTrip(config, ADXLConfigPacket::new).payload.getDeviceID());

        FDSStatusPacket fds = new FDSStatusPacket(Application.PM, CMD);
        fds.payload.setDirtyRecords(1);
        fds.payload.setOpenRecords(2);
        fds.payload.setValidRecords(3);
        fds.payload.setPagesAvailable(4);
        fds.payload.setNumBlocks(5);
        fds.payload.setBlocksFree(6);
        assertEquals(6, roundTrip(fds, FDSStatusPacket::new).payload.getBlocksFree());

        DCBTimingInfoPacket timing = new DCBTimingInfoPacket(Application.PM, CMD);
        timing.payload.setClearEntriesTime(10);
        timing.payload.setCheckEntriesTime(20);
        timing.payload.setDeleteRecordTime(30);
        timing.payload.setReadEntryTime(40);
        timing.payload.setUpdateEntryTime(50);
        assertEquals(50, roundTrip(timing, DCBTimingInfoPacket::new).payload.getUpdateEntryTime());

        HSRTIAPacket tia = new HSRTIAPacket(Application.PM, CMD);
        tia.payload.setHsResistorTIA(HSResistorTIA.RESISTOR_200);
        // The status set in roundTrip comes back as ERROR.
        assertEquals(CommonStatus.ERROR, roundTrip(tia, HSRTIAPacket::new).getStatus());
    }

    @Test
    public void eachFieldKindHasItsByteLayout() {
        // Header: source HOST 00 01, destination big-endian, length little-endian; command, status.
        DecimationFactorPacket decimation = new DecimationFactorPacket(Application.ADPD, CommonCommand.START_SENSOR);
        // The length byte, 11, counts the whole packet: 8 header bytes, 2 for the stream address
        // and 1 for the factor.
        decimation.payload.setStreamAddress(Stream.ADPD6);
        decimation.payload.setDecimationFactor((short) 4);
        // Reversed Enums(2): big-endian; Int(1).
        assertArrayEquals(new byte[]{0, 1, 0, 3, 11, 0, 1, 0, (byte) 0xC0, 6, 4}, decimation.encode());

        // Reversed Array row of Int(1) 0x12 and Int(3) 46: the row's bytes 12 2E 00 00 go out reversed.
        ADXLDCBPacket dcb = new ADXLDCBPacket(Application.ADXL, CommonCommand.START_SENSOR);
        dcb.payload.setSize((short) 1);
        dcb.payload.setData(new long[][]{{0x12, 46}});
        // 13 bytes: 8 header, 1 for the size and 4 for the one row.
        assertArrayEquals(new byte[]{0, 1, 0, 2, 13, 0, 1, 0, 1, 0, 0, 46, 0x12}, dcb.encode());

        // Int(2) little-endian; Strings zero-padded to their width.
        VersionPacket version = new VersionPacket(Application.PM, CommonCommand.START_SENSOR);
        version.payload.setMajorVersion(0x0102);
        version.payload.setVersionString("1.0");
        byte[] bytes = version.encode();
        // 8 header bytes, three 2-byte numbers, then 10- and 40-byte strings.
        assertEquals(6 + 2 + 6 + 10 + 40, bytes.length);
        // 0x0102 goes out low byte first.
        assertArrayEquals(new byte[]{2, 1}, Arrays.copyOfRange(bytes, 8, 10));
        // The version string starts at byte 14, after the 8 header and 6 number bytes.
        assertArrayEquals(new byte[]{'1', '.', '0', 0, 0, 0, 0, 0, 0, 0}, Arrays.copyOfRange(bytes, 14, 24));
    }

    @Test
    public void valuesOutsideTheirFieldAreRefused() {
        DecimationFactorPacket decimation = new DecimationFactorPacket();
        // 0 and 6 are refused when set, while 5 is accepted.
        assertThrows(IllegalArgumentException.class, () -> decimation.payload.setDecimationFactor((short) 6));
        assertThrows(IllegalArgumentException.class, () -> decimation.payload.setDecimationFactor((short) 0));
        decimation.payload.setDecimationFactor((short) 5);

        ADXLRegisterWritePacket write = new ADXLRegisterWritePacket(Application.ADXL, CMD);
        write.payload.setSize((short) 1);
        write.payload.setData(new int[][]{{31, 0}});
        // Register 31 is refused only at encode, not by setData; 32 and 46 pass in the round trip
        // above.
        assertThrows(IllegalArgumentException.class, write::encode);

        VersionPacket version = new VersionPacket();
        // 11 characters, one more than the 10-byte field.
        assertThrows(IllegalArgumentException.class, () -> version.payload.setVersionString("v12345678.9"));

        // A stream code that no Stream has.
        byte[] bytes = new StreamPacket(Application.ECG, CMD).encode();
        // Byte 9 falls in the stream address after the 8-byte header, so decode meets an unknown
        // code.
        bytes[9] = 0x77;
        assertThrows(IllegalArgumentException.class, () -> new StreamPacket().decode(bytes));
    }
}
