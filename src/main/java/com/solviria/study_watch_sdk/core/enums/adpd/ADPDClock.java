/*
 * Maps each ADPD clock choice to the code that an Enums field writes into a packet. Decoding looks
 * codes up here, so an unlisted code makes it throw.
 */
package com.solviria.study_watch_sdk.core.enums.adpd;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * ADPD clocks to calibrate. REF is the placeholder default.
 */
public enum ADPDClock implements EnumValue {
    REF(0x00),
    CLOCK_1M(0x02),
    CLOCK_1M_AND_32M(0x06);

    private final int code;

    ADPDClock(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
