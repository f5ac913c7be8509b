/*
 * Maps each device configuration block to its code through getCode; ADXL362_BLOCK, with code 0x00,
 * is the only block listed.
 */
package com.solviria.study_watch_sdk.core.enums.dcb;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * Device configuration blocks.
 */
public enum DCBConfigBlockIndex implements EnumValue {
    ADXL362_BLOCK(0x00);

    private final int code;

    DCBConfigBlockIndex(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
