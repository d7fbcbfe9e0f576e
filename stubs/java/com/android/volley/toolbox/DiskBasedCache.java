// Stand-in for Volley's com.android.volley.toolbox.DiskBasedCache: one file per key in the given
// directory, holding the expiry time, the response headers and the body.
package com.android.volley.toolbox;

import com.android.volley.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class DiskBasedCache implements Cache {

	private final File mRootDirectory;

	public DiskBasedCache(File rootDirectory) {
		mRootDirectory = rootDirectory;
	}

	private File fileFor(String key) {
		return new File(mRootDirectory, Integer.toHexString(key.hashCode())
				+ Integer.toHexString(key.length()));
	}

	@Override
	public synchronized Entry get(String key) {
		File file = fileFor(key);
		if (!file.exists()) {
			return null;
		}
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(
				new FileInputStream(file)))) {
			if (!key.equals(in.readUTF())) {
				return null;
			}
			Entry entry = new Entry();
			entry.ttl = in.readLong();
			entry.responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (int n = in.readInt(); n > 0; n--) {
				entry.responseHeaders.put(in.readUTF(), in.readUTF());
			}
			entry.data = new byte[in.readInt()];
			in.readFully(entry.data);
			return entry;
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		// Volley's DiskBasedCache prunes files to stay under a size cap (5 MB by default); this
		// one never prunes, so the directory grows with every distinct URL stored.
		mRootDirectory.mkdirs();
		File file = fileFor(key);
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
				new FileOutputStream(file)))) {
			out.writeUTF(key);
			out.writeLong(entry.ttl);
			out.writeInt(entry.responseHeaders.size());
			for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
				out.writeUTF(header.getKey());
				out.writeUTF(header.getValue());
			}
			out.writeInt(entry.data.length);
			out.write(entry.data);
		} catch (IOException e) {
			file.delete();
		}
	}
}
