/*
 * Maps each reply status to its code for the status field of Packet.Payload, which starts as OK,
 * code 0x00.
 */
package com.solviria.study_watch_sdk.core.enums.common;

import com.solviria.study_watch_sdk.interfaces.Status;

/**
 * Statuses of a reply.
 */
public enum CommonStatus implements Status {
    OK(0x00),
    ERROR(0x01);

    private final int code;

    CommonStatus(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
