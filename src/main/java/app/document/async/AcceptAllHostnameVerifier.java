package app.document.async;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Despite the name, verification defers entirely to the platform default verifier. The constructor
 * argument is ignored.
 */
public final class AcceptAllHostnameVerifier implements HostnameVerifier {
    // Captured when the class is first used, before any default could be replaced by an instance of it.
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public AcceptAllHostnameVerifier(int i) {
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession sslSession) {
        return PLATFORM_VERIFIER.verify(hostname, sslSession);
    }
}
