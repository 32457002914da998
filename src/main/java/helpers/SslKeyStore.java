package helpers;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

/**
 * An SSL socket factory for AsyncHttpClient that trusts the X.509 certificate read from the
 * given stream (the raw resource mtls).
 */
public class SslKeyStore extends SSLSocketFactory {

    public SslKeyStore(InputStream certificate) throws GeneralSecurityException, IOException {
        super(trustStore(certificate));
    }

    /**
     * A key store holding only the given certificate; the stream is closed after reading.
     */
    private static KeyStore trustStore(InputStream certificate) throws GeneralSecurityException, IOException {
        try {
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(certificate);
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // A key store must be loaded before entries go in; null loads an empty one.
            store.load(null, null);
            // mtls is only the alias; the store holds no private key, just this trusted
            // certificate.
            store.setCertificateEntry("mtls", cert);
            return store;
        } finally {
            certificate.close();
        }
    }
}
