/*
 * Formats the present moment as text for storing with a comment.
 */
package me.dorvodex.app;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Util {

	/** The current local time as "yyyy-MM-dd HH:mm:ss", the date kept with a comment. */
	public static String getCurrentTime() {
		// A new formatter per call, since SimpleDateFormat is not thread-safe; HH is the 24-hour
		// clock and every field is zero-padded.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
	}
}
