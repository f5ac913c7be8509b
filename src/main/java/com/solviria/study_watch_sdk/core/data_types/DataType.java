/*
 * Base for all packet field types. Subclasses supply encode and decode, and share the stored
 * width, the reverse flag, the held value and the byte helpers. The helpers build and read
 * little-endian numbers, and ordered applies the reverse flag, so every subclass handles byte
 * order the same way.
 */
package com.solviria.study_watch_sdk.core.data_types;

/**
 * One field of a packet: it knows its width and turns its value into bytes and back.
 * <p>
 * Numbers are little-endian. {@code reverse} means one thing for every kind: the field's bytes
 * (for an {@link Array}, each row's bytes) go out in reverse order, so a reversed number is
 * big-endian and a reversed row lists its last element first, each element big-endian.
 *
 * @param <T> The value's type.
 */
public abstract class DataType<T> {
    protected final int size;
    protected final boolean reverse;
    /**
     * Holds the field's current value; decode overwrites it, so a field object keeps only the last
     * value read or set.
     */
    protected T value;

    protected DataType(int size, boolean reverse, T value) {
        this.size = size;
        this.reverse = reverse;
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    /**
     * @return Width in bytes of one value; for an Array, its row count (-1: as many as the bytes
     *     hold).
     */
    public int getSize() {
        return size;
    }

    /**
     * @return The value's bytes.
     */
    public abstract byte[] encode();

    /**
     * Reads the value from data at offset.
     *
     * @return The number of bytes read.
     */
    public abstract int decode(byte[] data, int offset);

    /**
     * @return bytes, reversed when the field says so.
     */
    protected byte[] ordered(byte[] bytes) {
        if (!reverse) {
            return bytes;
        }
        byte[] res = new byte[bytes.length];
        // For example, {01, 02, 03} becomes {03, 02, 01}.
        for (int i = 0; i < bytes.length; i++) {
            res[i] = bytes[bytes.length - 1 - i];
        }
        return res;
    }

    static byte[] littleEndian(long value, int size) {
        byte[] res = new byte[size];
        for (int i = 0; i < size; i++) {
            // Byte i takes bits 8i to 8i+7, so 0x1234 in 2 bytes gives {34, 12}; bits above what
            // size holds are dropped.
            res[i] = (byte) (value >> (8 * i));
        }
        return res;
    }

    static long littleEndian(byte[] bytes) {
        long res = 0;
        // Reads from the last byte down, so {34, 12} gives 0x1234; masking with 0xFF stops each
        // byte from being sign-extended.
        for (int i = bytes.length - 1; i >= 0; i--) {
            res = (res << 8) | (bytes[i] & 0xFF);
        }
        return res;
    }
}
