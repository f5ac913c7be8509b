/*
 * Maps ADPD device configurations to their wire codes. An Enums field holding this type decodes
 * only the codes listed here and throws on others.
 */
package com.solviria.study_watch_sdk.core.enums.adpd;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

/**
 * ADPD device configurations. REF is the placeholder default.
 */
public enum ADPDDevice implements EnumValue {
    REF(0x00),
    GREEN(0x28);

    private final int code;

    ADPDDevice(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
