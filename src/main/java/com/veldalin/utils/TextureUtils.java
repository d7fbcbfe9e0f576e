/*
 * A single static helper that turns HTML-bearing title text into trimmed plain text.
 */
package com.veldalin.utils;

import android.text.Html;

/**
 * Text helpers for the image search page.
 */
public class TextureUtils {

	/**
	 * Turns a search page title into plain readable text: markup tags are removed and HTML
	 * entities decoded, so "&lt;strong&gt;校花&lt;/strong&gt;写真 &amp;amp; 美图" reads "校花写真 &amp; 美图".
	 */
	public static String processString(String string) {
		// Html.fromHtml parses tags and entities into styled text, toString drops the styling, and
		// trim removes surrounding whitespace left by the markup.
		return Html.fromHtml(string).toString().trim();
	}
}
