/*
 * Both methods only log under the tag "CUI", so a subclass that overrides just one still leaves a
 * log line for the other.
 */
package com.dorvodex.http;

import android.util.Log;

/**
 * Result callback of BeautyShowAPI.getMotoInfo: onSuccess receives the parsed object (a List of
 * BeautyPerson), onFail the raw response text, which may be null. Callers override the one they
 * need and call through super, which logs.
 */
public class BeautyShowHttpResponseResult {

	public void onSuccess(Object obj) {
		Log.d("CUI", "onSuccess:" + obj);
	}

	public void onFail(String msg) {
		Log.d("CUI", "onFail:" + msg);
	}
}
