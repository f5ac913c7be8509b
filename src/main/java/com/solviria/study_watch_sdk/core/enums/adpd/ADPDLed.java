/*
 * Maps ADPD LEDs to the wire codes used in AGC requests. A field holding this enum decodes only
 * the five codes listed.
 */
package com.solviria.study_watch_sdk.core.enums.adpd;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * ADPD LEDs. REF is the placeholder default.
 */
public enum ADPDLed implements EnumValue {
    REF(0x00),
    GREEN(0x01),
    RED(0x02),
    IR(0x03),
    BLUE(0x04);

    private final int code;

    ADPDLed(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
