// Stand-in for android.net.http.AndroidHttpClient (removed from the platform in API 23): an
// Apache HttpClient that sends the given User-Agent.
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends CloseableHttpClient {

	private final CloseableHttpClient delegate;

	private AndroidHttpClient(String userAgent) {
		// Only the User-Agent is set here, whereas the platform's newInstance also sets socket
		// timeouts and turns off following redirects.
		delegate = HttpClients.custom().setUserAgent(userAgent).build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	@Override
	protected CloseableHttpResponse doExecute(HttpHost target, HttpRequest request,
			HttpContext context) throws IOException {
		return delegate.execute(target, request, context);
	}

	@Override
	public HttpParams getParams() {
		return delegate.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return delegate.getConnectionManager();
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}
}
