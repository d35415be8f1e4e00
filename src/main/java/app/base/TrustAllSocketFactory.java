/*
 * Builds the Apache HttpClient used by HttpService and supplies the SSLSocketFactory for its https
 * scheme. Sockets come from this class's own TLS SSLContext, not from the parent's. Its trust
 * managers use the platform's default algorithm, and an empty keystore is replaced by null, which
 * means the platform default trust store. Each layered socket is checked with HttpsURLConnection's
 * default hostname verifier before it is returned. If setup fails, createHttpClient returns a
 * plain DefaultHttpClient instead.
 */
package app.base;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * Initialized before the constructor body runs. If "TLS" is unavailable, the
     * NoSuchAlgorithmException goes out through the constructor's throws clause.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The parent is set up from the same store, but both overridden createSocket methods use
        // sslContext instead.
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // An empty store is passed as null so the factory uses the platform's default trust store.
        // createHttpClient always passes an empty store, so this is always the case there.
        tmf.init(truststore != null && truststore.size() > 0 ? truststore : null);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public static HttpClient createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading with null input creates an empty keystore of the default type.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TrustAllSocketFactory(
                    trustStore);


            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                    80));
            // 80 and 443 apply only when a URL gives no port. An explicit port such as HTTPS_PORT
            // is used as given.
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager lets one client serve requests from several threads.
            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any setup exception is swallowed here. The fallback client uses the library's own
            // default scheme registry and socket factories.
            return new DefaultHttpClient();
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        // Wraps an already connected socket, such as a connection through a proxy, in TLS for the
        // given host.
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // If the host name does not match the session, the socket is closed and
        // SSLPeerUnverifiedException is thrown. HttpService.execute turns that into -103.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket. The caller connects it later, and this path does not run
        // the hostname check.
        return sslContext.getSocketFactory().createSocket();
    }
}
