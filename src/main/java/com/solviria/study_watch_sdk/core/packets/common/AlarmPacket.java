/*
 * Carries only a command and a status, with no payload fields beyond those Packet.Payload already
 * provides. The constructor registers just those two under the keys Command and Status, and the
 * packet-level accessors forward to the payload.
 */
package com.solviria.study_watch_sdk.core.packets.common;

import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

public class AlarmPacket extends Packet {
    public static class Payload extends Packet.Payload {
        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public AlarmPacket() {
        super();
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
    }

    public AlarmPacket(Application destination, Command command) {
        // Builds on the no-argument constructor so both keys are registered, then stores the
        // destination in the header and the command in the payload.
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
