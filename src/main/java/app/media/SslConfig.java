/*
 * Builds a TLS socket factory from the platform's default trust store and returns it with the
 * trust manager behind it. OkHttp's sslSocketFactory(factory, trustManager) needs both, and they
 * must match.
 */
package app.media;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** The platform's own TLS settings, as one pair for OkHttp. */
public class SslConfig {
    public static class SslParams {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }

    public static SslParams getConfig() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default CA certificates.
            factory.init((KeyStore) null);
            SslParams params = new SslParams();
            // This takes the first trust manager and casts it to X509TrustManager, which is what
            // the default algorithm gives.
            params.trustManager = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is sent, and a null SecureRandom uses
            // the default source.
            context.init(null, new TrustManager[]{params.trustManager}, null);
            params.socketFactory = context.getSocketFactory();
            return params;
        } catch (Exception e) {
            // Any checked exception from the setup becomes an unchecked IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
