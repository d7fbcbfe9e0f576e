// Stand-in for Volley's com.android.volley.VolleyError.
package com.android.volley;

/**
 * Carries no networkResponse, unlike Volley's VolleyError, so an error keeps no status code or
 * body.
 */
public class VolleyError extends Exception {
	public VolleyError() {
	}

	public VolleyError(String message) {
		super(message);
	}

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
