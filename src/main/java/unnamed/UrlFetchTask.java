/*
 * Sends one request for a URL and body through AdHost.request, registering itself as the listener,
 * and passes the reply's status, content type, encoding and stream straight to
 * host.handleResponse.
 */
package unnamed;

import java.io.InputStream;

final class UrlFetchTask extends AdTask implements StreamListener {

    private final String url;
    private final String postBody;

    public UrlFetchTask(AdHost host, String url, String postBody) {
        super(host);
        this.url = url;
        this.postBody = postBody;
    }

    protected final void fetch() {
        AdHost.request(host, this, url, postBody);
    }

    public final void deliverResponse(int statusCode, String contentType, String encoding, InputStream input) {
        host.handleResponse(statusCode, contentType, encoding, input);
    }
}
