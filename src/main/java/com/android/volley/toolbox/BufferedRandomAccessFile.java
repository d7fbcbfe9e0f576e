/*
 * Gathers small writes in a 64 KiB array and passes them to a RandomAccessFile in one call, so
 * bytes reach the file in the same order as the write calls. Callers must call seek before writing
 * at a new offset, and must call close at the end, because both of them flush what is still held.
 */
package com.android.volley.toolbox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile whose writes are gathered in a buffer and written at the file position in
 * one go when the buffer fills, on seek and on close, so small writes to a file opened "rwd" do
 * not each reach the disk.
 */
public class BufferedRandomAccessFile {

	private final RandomAccessFile file;
	private final byte[] buffer = new byte[64 * 1024];
	/**
	 * Number of bytes at the front of buffer that are not yet written; they belong at the file's
	 * current position.
	 */
	private int buffered;

	public BufferedRandomAccessFile(File file, String mode) throws FileNotFoundException {
		this.file = new RandomAccessFile(file, mode);
	}

	public void seek(long pos) throws IOException {
		flushBuffer();
		file.seek(pos);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// Flushing first when the data would not fit keeps earlier bytes ahead of these: with
		// 60000 held, an 8192-byte write flushes the 60000 bytes and then copies the new 8192.
		if (len > buffer.length - buffered) {
			flushBuffer();
		}
		// A write at least as large as the whole buffer skips the copy; any bytes still held were
		// flushed by the check above.
		if (len >= buffer.length) {
			file.write(b, off, len);
		} else {
			System.arraycopy(b, off, buffer, buffered, len);
			buffered += len;
		}
	}

	public void close() throws IOException {
		try {
			flushBuffer();
		} finally {
			file.close();
		}
	}

	private void flushBuffer() throws IOException {
		if (buffered > 0) {
			file.write(buffer, 0, buffered);
			buffered = 0;
		}
	}
}
