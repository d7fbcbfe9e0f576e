// Stand-in for Volley's com.android.volley.ParseError.
package com.android.volley;

/**
 * Only the no-argument constructor, unlike Volley's ParseError, which also takes a NetworkResponse
 * or a Throwable.
 */
public class ParseError extends VolleyError {
	public ParseError() {
	}
}
