/*
 * Gives each stream its 16-bit address; Packet.Header.source tries these codes before Application
 * codes, so a received source of 0xC001 decodes as ECG.
 */
package com.solviria.study_watch_sdk.core.enums.common;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * Stream addresses; a packet whose source is one of these carries stream data. REF is the
 * placeholder default, NULL no stream.
 */
public enum Stream implements EnumValue {
    REF(0xC000),
    NULL(0xC0FF),
    ECG(0xC001),
    ADPD6(0xC006),
    ADPD8(0xC008);

    private final int code;

    Stream(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
