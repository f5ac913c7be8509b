/*
 * Holds an unsigned integer field that starts at 0. The value is checked against the optional
 * range whenever it is set, including by decode, so a received value outside the range throws.
 */
package com.solviria.study_watch_sdk.core.data_types;

import java.util.Arrays;

/**
 * Unsigned integer of size bytes; an optional {min, max} pair is the range the field allows.
 */
public class Int extends DataType<Long> {
    private final int[] range;

    public Int(int size) {
        this(size, null);
    }

    public Int(int size, int[] range) {
        // Int fields are never reversed.
        super(size, false, 0L);
        this.range = range;
    }

    /**
     * @throws IllegalArgumentException When the value is outside the field's range.
     */
    @Override
    public void setValue(Long value) {
        if (range != null && (value < range[0] || value > range[1])) {
            throw new IllegalArgumentException(value + " is outside " + range[0] + ".." + range[1]);
        }
        super.setValue(value);
    }

    @Override
    public byte[] encode() {
        return ordered(littleEndian(value, size));
    }

    @Override
    public int decode(byte[] data, int offset) {
        // Decoding goes through setValue so that the range check applies to received data; {05,
        // 00} decodes to 5.
        setValue(littleEndian(ordered(Arrays.copyOfRange(data, offset, offset + size))));
        return size;
    }
}
