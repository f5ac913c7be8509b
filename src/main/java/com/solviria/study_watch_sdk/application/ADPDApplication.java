/*
 * Drives the watch's optical application. Each call builds the ADPD or common packet for one
 * command, fills its payload and sends it through the shared SDK, returning the decoded reply or
 * null on timeout. Stream data is routed by registering a decoder and a callback with the SDK for
 * each stream. Device configuration blocks are parsed from text files and split into batches of
 * packets; these go out one after another, each waiting for its reply before the next is sent.
 */
package com.solviria.study_watch_sdk.application;

import com.solviria.study_watch_sdk.core.SDK;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDClock;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDCommand;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDDevice;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDLed;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.enums.common.CommonCommand;
import com.solviria.study_watch_sdk.core.enums.common.Stream;
import com.solviria.study_watch_sdk.core.packets.adpd.ADPDConfigPacket;
import com.solviria.study_watch_sdk.core.packets.adpd.ADPDDCBPacket;
import com.solviria.study_watch_sdk.core.packets.adpd.AGCPacket;
import com.solviria.study_watch_sdk.core.packets.adpd.ClockCalibrationPacket;
import com.solviria.study_watch_sdk.core.packets.common.RegisterWritePacket;
import com.solviria.study_watch_sdk.core.packets.stream.ADPDDataPacket;
import com.solviria.study_watch_sdk.interfaces.ADPDCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The watch's ADPD (optical) application and its streams.
 */
public class ADPDApplication extends CommonApplication {
    /**
     * These re-export enum values, so callers can pick streams, clocks, devices and LEDs without
     * importing the enum packages.
     */
    public static final Stream STREAM_ADPD6 = Stream.ADPD6;
    public static final Stream STREAM_ADPD8 = Stream.ADPD8;
    public static final ADPDClock CLOCK_1M_AND_32M = ADPDClock.CLOCK_1M_AND_32M;
    public static final ADPDClock CLOCK_1M = ADPDClock.CLOCK_1M;
    public static final ADPDDevice DEVICE_GREEN = ADPDDevice.GREEN;
    public static final ADPDLed LED_GREEN = ADPDLed.GREEN;
    public static final ADPDLed LED_BLUE = ADPDLed.BLUE;
    public static final ADPDLed LED_IR = ADPDLed.IR;
    public static final ADPDLed LED_RED = ADPDLed.RED;
    /**
     * Rows of the device configuration block that one DCB packet carries at most.
     */
    public static final int DCB_ROWS_PER_PACKET = 20;

    public ADPDApplication(SDK sdk) {
        super(sdk, Application.ADPD);
    }

    public void setCallback(ADPDCallback callback, Stream stream) {
        // Each data packet of the stream is decoded into a new ADPDDataPacket before the callback
        // sees it. A later call for the same stream replaces the earlier callback.
        sdk.setCallback(stream, ADPDDataPacket::new, callback::callback);
    }

    /**
     * Reads a device configuration block: one register address and value per line, both hex
     * ("0x0009 0x0097"); "#" starts a comment and blank lines are skipped.
     *
     * @return Rows of address and value.
     * @throws IOException When the file is missing, unreadable or holds a line of another form.
     */
    public static int[][] readDeviceConfigurationBlock(File file) throws IOException {
        List<int[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            // Splitting at the first # keeps only the text before it, so a trailing comment on a
            // data line is dropped as well.
            String text = line.split("#", 2)[0].trim();
            if (text.isEmpty()) {
                continue;
            }
            // Only the first two fields are used; any further fields on a line are ignored.
            String[] fields = text.split("\\s+");
            try {
                // Integer.decode accepts the 0x prefix, and also plain decimal or, with a leading
                // 0, octal. A missing second field raises ArrayIndexOutOfBoundsException, which is
                // caught below together with NumberFormatException.
                rows.add(new int[]{Integer.decode(fields[0]), Integer.decode(fields[1])});
            } catch (RuntimeException e) {
                throw new IOException("Not an address and a value: " + line, e);
            }
        }
        return rows.toArray(new int[0][]);
    }

    /**
     * Sends the file's block in DCB packets of at most DCB_ROWS_PER_PACKET rows.
     *
     * @return The watch's replies, one a packet.
     */
    public List<ADPDDCBPacket> writeDeviceConfigurationBlockFromFile(File file) throws IOException {
        int[][] rows = readDeviceConfigurationBlock(file);
        // Ceiling division: 45 rows give (45 + 19) / 20 = 3 packets of 20, 20 and 5 rows. An empty
        // file gives 0, and no packet is sent.
        int packetsCount = (rows.length + DCB_ROWS_PER_PACKET - 1) / DCB_ROWS_PER_PACKET;
        List<ADPDDCBPacket> replies = new ArrayList<>();
        for (int start = 0; start < rows.length; start += DCB_ROWS_PER_PACKET) {
            // Math.min cuts the last slice off at the end of the rows.
            int[][] part = Arrays.copyOfRange(rows, start, Math.min(rows.length, start + DCB_ROWS_PER_PACKET));
            ADPDDCBPacket packet = new ADPDDCBPacket(application, ADPDCommand.DCB_WRITE);
            packet.payload.setSize((short) part.length);
            // Every packet carries the same total count, while size gives only the rows in this
            // packet.
            packet.payload.setPacketsCount((short) packetsCount);
            packet.payload.setData(part);
            // Sends are sequential, because send blocks until the reply arrives or the timeout
            // passes. A null from a timeout is added to the list like any other reply.
            replies.add(sdk.send(packet));
        }
        return replies;
    }

    public ClockCalibrationPacket calibrateClock(ADPDClock clock) {
        ClockCalibrationPacket packet = new ClockCalibrationPacket(application, ADPDCommand.CLOCK_CALIBRATION);
        packet.payload.setClockID(clock);
        return sdk.send(packet);
    }

    public ADPDConfigPacket loadConfiguration(ADPDDevice device) {
        ADPDConfigPacket packet = new ADPDConfigPacket(application, ADPDCommand.LOAD_CONFIG);
        packet.payload.setDeviceID(device);
        return sdk.send(packet);
    }

    public AGCPacket enableAgc(ADPDLed[] leds) {
        AGCPacket packet = new AGCPacket(application, ADPDCommand.AGC_ON);
        packet.payload.setLeds(leds);
        return sdk.send(packet);
    }

    /**
     * @param registers Rows of register address and value.
     */
    public RegisterWritePacket writeRegister(int[][] registers) {
        // Uses the common register-write command; all rows go into one packet, with no splitting
        // as for a DCB write.
        return writeRows(CommonCommand.REGISTER_WRITE, registers);
    }
}
