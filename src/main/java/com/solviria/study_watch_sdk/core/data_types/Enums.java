/*
 * Codes a packet's enum fields as integers of a fixed width. Encoding writes the held constant's
 * code. Decoding reads the code the same way and replaces the held value with the constant of the
 * same enum class that has that code, so the default decides which enum the field decodes into.
 */
package com.solviria.study_watch_sdk.core.data_types;

import com.solviria.study_watch_sdk.interfaces.EnumValue;

import java.util.Arrays;

/**
 * Enum constant sent as its wire code in size bytes. Decoding looks the code up among the
 * constants of the held value's enum class, which is the default's until a value is set.
 */
public class Enums extends DataType<EnumValue> {
    public Enums(int size, EnumValue defaultValue) {
        this(size, false, defaultValue);
    }

    public Enums(int size, boolean reverse, EnumValue defaultValue) {
        super(size, reverse, defaultValue);
    }

    /**
     * @return The constant of type with this code, or null.
     */
    public static EnumValue lookup(Class<?> type, long code) {
        // A linear scan over the constants; the first one with a matching code wins.
        for (Object constant : type.getEnumConstants()) {
            if (((EnumValue) constant).getCode() == code) {
                return (EnumValue) constant;
            }
        }
        return null;
    }

    @Override
    public byte[] encode() {
        return ordered(littleEndian(value.getCode(), size));
    }

    @Override
    public int decode(byte[] data, int offset) {
        long code = littleEndian(ordered(Arrays.copyOfRange(data, offset, offset + size)));
        // The lookup class comes from the held value, so value must not be null when decode runs.
        EnumValue found = lookup(((Enum<?>) value).getDeclaringClass(), code);
        if (found == null) {
            throw new IllegalArgumentException("No " + ((Enum<?>) value).getDeclaringClass().getSimpleName()
                    + " has code " + code);
        }
        value = found;
        return size;
    }
}
