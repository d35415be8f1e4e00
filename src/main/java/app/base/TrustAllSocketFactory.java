package app.base;

import e.a.b.c0;
import e.a.b.c1.m;
import e.a.b.z0.t.s;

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

public class TrustAllSocketFactory extends e.a.b.w0.d0.j {
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore != null && truststore.size() > 0 ? truststore : null);

        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    public static e.a.b.t0.j createHttpClient() {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            trustStore.load(null, null);

            e.a.b.w0.d0.j sf = new TrustAllSocketFactory(
                    trustStore);


            e.a.b.c1.b_2 params = new e.a.b.c1.b_2();
            m.a(params, c0.j);
            m.a(params, "UTF-8");

            e.a.b.w0.b0.j registry = new e.a.b.w0.b0.j();
            registry.a(new e.a.b.w0.b0.f("http", e.a.b.w0.b0.e_2.a(),
                    80));
            registry.a(new e.a.b.w0.b0.f("https", sf, 443));

            e.a.b.z0.u.n0.h ccm = new e.a.b.z0.u.n0.h(params, registry);
            return new s(ccm, params);
        } catch (Exception e) {
            return new s();
        }
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
        }
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
