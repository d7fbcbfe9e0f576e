/*
 * Reads one fixed-size record and tells whether a number falls before, inside or after its range.
 * Because records are sorted and do not overlap, that three-way answer is enough for a caller to
 * search them.
 */
package com.dorvodex.receiver;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * One record of code.dat: 20 bytes, the big-endian long first and last number of a range, then
 * the big-endian int areacodeIndex into the AreaCode table. Records are sorted by their first
 * number and do not overlap; their numbers are the keys JavaTelArea looks up (a long-distance
 * area code without its leading 0, such as 10 or 755, or a mobile number's first 7 digits, such
 * as 1391234, or, for a custom entry, its first 8 digits or the whole number). The Hearder's
 * firstRecordOffset and lastRecordOffset are the offsets of the first and the last record.
 */
public class Record {

    long beginNumber;
    long endNumber;
    int areacodeIndex;

    public int Size() {
        // 8 bytes for each long plus 4 for the int.
        return 20;
    }

    public void read(RandomAccessFile raf) throws IOException {
        // The fields are read in file order, so raf must sit at a record start, such as
        // firstRecordOffset + 20 * i.
        this.beginNumber = raf.readLong();
        this.endNumber = raf.readLong();
        this.areacodeIndex = raf.readInt();
    }

    /** Below 0 when number lies before this record's range, 0 inside it, above 0 after it. */
    public int inWhich(long number) {
        // Both ends are inclusive: for a record covering 755 to 755, the number 10 gives -1, 755
        // gives 0 and 756 gives 1.
        if (number < beginNumber) {
            return -1;
        }
        if (number > endNumber) {
            return 1;
        }
        return 0;
    }
}
