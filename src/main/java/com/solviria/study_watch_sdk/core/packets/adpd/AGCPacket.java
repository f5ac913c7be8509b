/*
 * Sends the list of LEDs for automatic gain control: after command and status comes an array with
 * one LED per row. The constructor registers command, status and leds with Packet in that order.
 * The Payload converts between ADPDLed[] and the array field's one-element rows.
 */
package com.solviria.study_watch_sdk.core.packets.adpd;

import com.solviria.study_watch_sdk.core.data_types.Array;
import com.solviria.study_watch_sdk.core.data_types.DataType;
import com.solviria.study_watch_sdk.core.data_types.Enums;
import com.solviria.study_watch_sdk.core.enums.adpd.ADPDLed;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Packet carrying the LEDs whose automatic gain control the command turns on.
 */
public class AGCPacket extends Packet {
    public static class Payload extends Packet.Payload {
        /**
         * Each row has a single column, an Enums of one LED whose default is ADPDLed.REF.
         */
        Array leds = new Array(-1, 1, new DataType[] {
            new Enums(1, ADPDLed.REF)
        });

        public ADPDLed[] getLeds() {
            ArrayList<ArrayList<Object>> ledsRes = leds.getValue();

            if (ledsRes == null) {
                return null;
            }

            // There is no size field here; the result has exactly as many LEDs as rows held, so an
            // empty row list gives an empty array.
            ADPDLed[] res = new ADPDLed[ledsRes.size()];
            for (int i = 0; i < res.length; i++) {
                // Element 0 of each row is the LED; the cast to ADPDLed needs the row to hold one,
                // as setLeds stores.
                res[i] = (ADPDLed) ledsRes.get(i).get(0);
            }
            return res;
        }

        public void setLeds(ADPDLed[] leds) {
            ArrayList<ArrayList<Object>> ledsRes = new ArrayList<>();
            // One row per LED, matching the one-column row layout; a null array throws
            // NullPointerException here.
            for (ADPDLed led : leds) {
                ledsRes.add(new ArrayList<>(Arrays.asList(led)));
            }
            this.leds.setValue(ledsRes);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "leds=" + Arrays.toString(getLeds())
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public AGCPacket() {
        super();
        // Wire order: command, status, then leds.
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("Leds", new Config(payload.leds));
    }

    public AGCPacket(Application destination, Command command) {
        // this() registers the fields before destination and command are set.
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
