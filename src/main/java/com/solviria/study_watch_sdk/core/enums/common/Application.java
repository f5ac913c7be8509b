/*
 * Gives each application its code, used in packet headers and in the SDK's reply keys. For
 * example, ADPD's 3 makes keys like 3:67 for a DCB write.
 */
package com.solviria.study_watch_sdk.core.enums.common;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * Applications on the watch and the host, as packet source and destination. REF is the placeholder
 * default.
 */
public enum Application implements EnumValue {
    REF(0x0000),
    HOST(0x0001),
    ADXL(0x0002),
    ADPD(0x0003),
    ECG(0x0004),
    PM(0x0005);

    private final int code;

    Application(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
