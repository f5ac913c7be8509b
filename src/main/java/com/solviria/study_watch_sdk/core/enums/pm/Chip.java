/*
 * Maps each chip to the code that ChipIDPacket's chipName field carries; that field starts at REF
 * until a chip is set or decoded.
 */
package com.solviria.study_watch_sdk.core.enums.pm;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * Chips whose ID PM reports. REF is the placeholder default.
 */
public enum Chip implements EnumValue {
    REF(0x00),
    ADPD4K(0x02);

    private final int code;

    Chip(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
