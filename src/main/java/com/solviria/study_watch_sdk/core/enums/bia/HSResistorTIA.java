/*
 * Maps the high-speed TIA resistor choices to wire codes, which Enums fields encode and then look
 * up by code when decoding.
 */
package com.solviria.study_watch_sdk.core.enums.bia;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * High-speed TIA resistor values. REF is the placeholder default.
 */
public enum HSResistorTIA implements EnumValue {
    REF(0x00),
    RESISTOR_200(0x01);

    private final int code;

    HSResistorTIA(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
