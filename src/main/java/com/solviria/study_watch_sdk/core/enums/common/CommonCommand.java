/*
 * Maps each command that several applications share to the code held by the command field of
 * Packet.Payload, which starts at REF, code 0x00, until a command is set.
 */
package com.solviria.study_watch_sdk.core.enums.common;

import com.solviria.study_watch_sdk.interfaces.Command;

/**
 * Commands that several applications take.
 */
public enum CommonCommand implements Command {
    REF(0x00),
    START_SENSOR(0x01),
    STOP_SENSOR(0x02),
    SUBSCRIBE_STREAM(0x03),
    UNSUBSCRIBE_STREAM(0x04),
    REGISTER_WRITE(0x05),
    LCFG_WRITE(0x06),
    STREAM_DATA(0x07);

    private final int code;

    CommonCommand(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
