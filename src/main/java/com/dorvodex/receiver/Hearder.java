/*
 * Defines the fixed 8-byte header of the index file: two ints, the first and the last record
 * offset, which RandomAccessFile writes and reads in that order in big-endian form.
 */
package com.dorvodex.receiver;

import java.io.IOException;
import java.io.RandomAccessFile;

public class Hearder {
    /*
     * 第一条记录的偏移地址 4字节
     */
    int firstRecordOffset;
    /*
     * 最后一条记录的偏移地址 4字节
     */
    int lastRecordOffset;

    /*
     * 计算长度
     */
    public int Size() {
        // 2个整型的大小，hearder的长度
        return 8;
    }

    /*
     * 写入流
     */
    public void write(RandomAccessFile raf) throws IOException {
        raf.writeInt(this.firstRecordOffset);
        raf.writeInt(this.lastRecordOffset);
    }

    /*
     * 读取流
     */
    public void read(RandomAccessFile raf) throws IOException {
        this.firstRecordOffset = raf.readInt();
        this.lastRecordOffset = raf.readInt();
    }

}
