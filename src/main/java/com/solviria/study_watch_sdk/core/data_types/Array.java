/*
 * Encodes and decodes table fields. Each row is a fixed sequence of element types whose widths add
 * up to the row width. Encoding reuses the row's DataType objects, setting each element's value in
 * turn, so those objects hold the last row's values afterwards. Decoding slices the data into rows
 * of that width, reverses each row if the field says so, and reads the elements left to right.
 */
package com.solviria.study_watch_sdk.core.data_types;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows of elements of the given kinds; elements of an Int are Longs. A size of -1 means as many
 * rows as the remaining bytes hold. With reverse, each row's bytes go out in reverse order.
 * The value is null until set or decoded.
 */
public class Array extends DataType<ArrayList<ArrayList<Object>>> {
    private final int dimension;
    /**
     * Only the first dimension entries are used, so row must hold at least that many types.
     */
    private final DataType[] row;

    public Array(int size, int dimension, DataType[] row) {
        this(size, false, dimension, row);
    }

    public Array(int size, boolean reverse, int dimension, DataType[] row) {
        super(size, reverse, null);
        this.dimension = dimension;
        this.row = row;
    }

    private int rowWidth() {
        // Sums the element widths: a row of a 2-byte Int and a 4-byte Int is 6 bytes wide.
        int width = 0;
        for (int j = 0; j < dimension; j++) {
            width += row[j].getSize();
        }
        return width;
    }

    @Override
    @SuppressWarnings("unchecked")
    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null value encodes as no bytes.
        for (ArrayList<Object> elements : value == null ? new ArrayList<ArrayList<Object>>() : value) {
            ByteArrayOutputStream rowOut = new ByteArrayOutputStream();
            for (int j = 0; j < dimension; j++) {
                row[j].setValue(elements.get(j));
                rowOut.writeBytes(row[j].encode());
            }
            out.writeBytes(ordered(rowOut.toByteArray()));
        }
        return out.toByteArray();
    }

    @Override
    public int decode(byte[] data, int offset) {
        int width = rowWidth();
        // With size -1, the row count comes from the bytes left: 20 bytes after offset at a width
        // of 6 give 3 rows, and the 2 extra bytes are not read.
        int rows = size == -1 ? (data.length - offset) / width : size;
        value = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            // Each row is reversed as a whole before its elements are read, which undoes the
            // reversal done in encode.
            byte[] bytes = ordered(Arrays.copyOfRange(data, offset + i * width, offset + (i + 1) * width));
            ArrayList<Object> elements = new ArrayList<>();
            int at = 0;
            for (int j = 0; j < dimension; j++) {
                at += row[j].decode(bytes, at);
                elements.add(row[j].getValue());
            }
            value.add(elements);
        }
        // Returns the bytes consumed, which can be fewer than the bytes left when size is -1.
        return rows * width;
    }
}
