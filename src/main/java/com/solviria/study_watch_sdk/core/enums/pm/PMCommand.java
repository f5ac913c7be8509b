/*
 * Holds PM's command GET_CHIP_ID, code 0x80, which a packet's command field can carry in place of
 * a CommonCommand.
 */
package com.solviria.study_watch_sdk.core.enums.pm;

import com.solviria.study_watch_sdk.interfaces.Command;

/**
 * Commands of the PM application.
 */
public enum PMCommand implements Command {
    GET_CHIP_ID(0x80);

    private final int code;

    PMCommand(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
