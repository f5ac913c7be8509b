/*
 * Holds a fixed-width text field. setValue refuses text whose UTF-8 bytes exceed the width, encode
 * always produces exactly size bytes, and decode reads up to the first zero byte or the full
 * width.
 */
package com.solviria.study_watch_sdk.core.data_types;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Text of fixed width in UTF-8: shorter text is padded with zero bytes, which decoding drops.
 */
public class Strings extends DataType<String> {
    public Strings(int size) {
        super(size, false, "");
    }

    /**
     * @throws IllegalArgumentException When the text needs more than the field's width.
     */
    @Override
    public void setValue(String value) {
        if (value.getBytes(StandardCharsets.UTF_8).length > size) {
            throw new IllegalArgumentException("\"" + value + "\" is longer than " + size + " bytes");
        }
        super.setValue(value);
    }

    @Override
    public byte[] encode() {
        // copyOf pads with zero bytes up to size; setValue has already made sure the text is not
        // longer.
        return Arrays.copyOf(value.getBytes(StandardCharsets.UTF_8), size);
    }

    @Override
    public int decode(byte[] data, int offset) {
        int end = offset;
        // Stops at the first zero byte, so a width of 8 holding "abc" and five zeros reads "abc";
        // text that fills every byte is read whole.
        while (end < offset + size && data[end] != 0) {
            end++;
        }
        value = new String(data, offset, end - offset, StandardCharsets.UTF_8);
        return size;
    }
}
