/*
 * Wraps one payload field so that Packet.encode and decode work on the very object the packet's
 * Payload getters and setters use.
 */
package com.solviria.study_watch_sdk.core.packets;

import com.solviria.study_watch_sdk.core.data_types.DataType;

/**
 * One entry of a packet's payload configuration: the field that goes to the bytes at its place.
 */
public class Config {
    final DataType<?> dataType;

    public Config(DataType<?> dataType) {
        this.dataType = dataType;
    }
}
