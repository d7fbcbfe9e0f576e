// Stand-in for Volley's com.android.volley.Network.
package com.android.volley;

public interface Network {
	NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
