/*
 * Maps ADXL devices to wire codes. Enums.lookup finds a constant by its code, and decoding rejects
 * any code not listed.
 */
package com.solviria.study_watch_sdk.core.enums.adxl;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * ADXL devices. REF is the placeholder default.
 */
public enum ADXLDevice implements EnumValue {
    REF(0x00),
    ADXL362(0x16);

    private final int code;

    ADXLDevice(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
