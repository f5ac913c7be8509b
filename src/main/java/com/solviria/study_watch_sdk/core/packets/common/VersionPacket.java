/*
 * Carries three numeric version parts and two text fields next to the inherited command and
 * status. The numbers are kept in Int fields and read and written as int; the text goes into
 * Strings fields and comes back as String. The constructor registers all seven values under string
 * keys in payloadConfiguration. The two-argument constructor then sets a destination and command,
 * and the packet's command and status methods forward to the payload.
 */
package com.solviria.study_watch_sdk.core.packets.common;

import com.solviria.study_watch_sdk.core.data_types.Int;
import com.solviria.study_watch_sdk.core.data_types.Strings;
import com.solviria.study_watch_sdk.core.enums.common.Application;
import com.solviria.study_watch_sdk.core.packets.Config;
import com.solviria.study_watch_sdk.core.packets.Packet;
import com.solviria.study_watch_sdk.interfaces.Command;
import com.solviria.study_watch_sdk.interfaces.Status;

public class VersionPacket extends Packet {
    public static class Payload extends Packet.Payload {
        Int majorVersion = new Int(2);
        Int minorVersion = new Int(2);
        Int patchVersion = new Int(2);
        /**
         * The two text fields are built with different arguments, 10 and 40, while the numeric
         * parts each use Int(2).
         */
        Strings versionString = new Strings(10);
        Strings buildVersion = new Strings(40);

        public int getMajorVersion() {
            // Narrows the stored long to int, so only the low 32 bits survive; 4294967298 would
            // read back as 2.
            return (int) majorVersion.getValue().longValue();
        }

        public int getMinorVersion() {
            return (int) minorVersion.getValue().longValue();
        }

        public int getPatchVersion() {
            return (int) patchVersion.getValue().longValue();
        }

        public String getVersionString() {
            // Returns the String straight from the Strings field, with no conversion.
            return versionString.getValue();
        }

        public String getBuildVersion() {
            return buildVersion.getValue();
        }

        public void setMajorVersion(int majorVersion) {
            // Widens the int to long so it matches what Int.setValue takes.
            this.majorVersion.setValue((long) majorVersion);
        }

        public void setMinorVersion(int minorVersion) {
            this.minorVersion.setValue((long) minorVersion);
        }

        public void setPatchVersion(int patchVersion) {
            this.patchVersion.setValue((long) patchVersion);
        }

        public void setVersionString(String versionString) {
            this.versionString.setValue(versionString);
        }

        public void setBuildVersion(String buildVersion) {
            this.buildVersion.setValue(buildVersion);
        }

        @Override
        public String toString() {
            return "Payload: "
                    + "{"
                    + "command=" + getCommand() + ", "
                    + "status=" + getStatus() + ", "
                    + "majorVersion=" + getMajorVersion() + ", "
                    + "minorVersion=" + getMinorVersion() + ", "
                    + "patchVersion=" + getPatchVersion() + ", "
                    + "versionString=" + getVersionString() + ", "
                    + "buildVersion=" + getBuildVersion()
                    + "}";
        }
    }

    public Payload payload = new Payload();

    public VersionPacket() {
        super();
        // Command and status come first, followed by the three version numbers and then both text
        // fields, each under its own key.
        this.payloadConfiguration.put("Command", new Config(payload.command));
        this.payloadConfiguration.put("Status", new Config(payload.status));
        this.payloadConfiguration.put("MajorVersion", new Config(payload.majorVersion));
        this.payloadConfiguration.put("MinorVersion", new Config(payload.minorVersion));
        this.payloadConfiguration.put("PatchVersion", new Config(payload.patchVersion));
        this.payloadConfiguration.put("VersionString", new Config(payload.versionString));
        this.payloadConfiguration.put("BuildVersion", new Config(payload.buildVersion));
    }

    public VersionPacket(Application destination, Command command) {
        // The call to this() must come first so every field is registered before the destination
        // and command are applied.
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
        // Joins the header's text and the payload's text, which lists all five version fields,
        // with a comma.
        return header.toString() + ", " + payload.toString();
    }
}
