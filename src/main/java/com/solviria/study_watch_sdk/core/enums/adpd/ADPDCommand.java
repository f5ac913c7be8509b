/*
 * Lists the ADPD application's own commands with their codes. SDK matches a reply to its call by
 * this code together with the application.
 */
package com.solviria.study_watch_sdk.core.enums.adpd;

import com.solviria.study_watch_sdk.interfaces.Command;

/**
 * Commands of the ADPD application.
 */
public enum ADPDCommand implements Command {
    LOAD_CONFIG(0x40),
    CLOCK_CALIBRATION(0x41),
    AGC_ON(0x42),
    DCB_WRITE(0x43);

    private final int code;

    ADPDCommand(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
