/*
 * Loads the table of area names from code.dat into an array so that a record's index can be turned
 * into a name. read must run first, at the right file offset; until then every lookup returns
 * null.
 */
package com.dorvodex.receiver;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The area-name table of the index file code.dat, which sits right after the 8-byte Hearder:
 * a big-endian int count, then count names, each in RandomAccessFile.writeUTF form (a big-endian
 * unsigned short byte length followed by the name in modified UTF-8). A Record's areacodeIndex is
 * the 0-based position of its name in this table. The records follow the table, from the
 * Hearder's firstRecordOffset to its lastRecordOffset (see Record).
 */
public class AreaCode {

    /**
     * Empty until read runs, so every index is out of range until then.
     */
    private String[] codes = new String[0];

    /** Reads the table from the current position, which must be just after the Hearder. */
    public void read(RandomAccessFile raf) throws IOException {
        // A negative count throws NegativeArraySizeException.
        int count = raf.readInt();
        codes = new String[count];
        for (int i = 0; i < count; i++) {
            // A file that ends inside the table makes readUTF throw EOFException.
            codes[i] = raf.readUTF();
        }
    }

    /** The name at index, or null for an index the table lacks (such as -1, a failed lookup). */
    public String getCodeByIndex(int index) {
        if (index < 0 || index >= codes.length) {
            return null;
        }
        return codes[index];
    }
}
