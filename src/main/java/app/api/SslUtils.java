/*
 * Builds TLS material from streams. loadTrustManagers turns X.509 certificate streams into trust
 * managers, and loadKeyManagers opens a BKS client key store. createSslConfig combines both into
 * an SSLContext and returns its socket factory and trust manager together in SslConfig. When
 * custom certificates load, server checks go through FallbackTrustManager, which tries the
 * platform trust store first and the custom one second; otherwise the platform trust manager is
 * used directly. The loaders report failure by printing the stack trace and returning null, which
 * createSslConfig treats as absent.
 */
package app.api;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils
{
    /**
     * Returns null when the stream or password is null, and on any load failure. The same password
     * unlocks both the store and its keys.
     */
    public static KeyManager[] loadKeyManagers(final InputStream in, final String password) {
        if (in == null || password == null) {
            return null;
        }
        try {
            final KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(in, password.toCharArray());
            final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(clientKeyStore, password.toCharArray());
            return kmf.getKeyManagers();
        }
        catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return null;
        }
        catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns null for no streams or for any failure. The streams are consumed and closed here, so
     * callers must not reuse them.
     */
    public static TrustManager[] loadTrustManagers(final InputStream... certificates) {
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            final CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store that ends up holding only the given certificates.
            keyStore.load(null);
            int index = 0;
            final InputStream[] array;
            final int length = (array = certificates).length;
            int i = 0;
            while (i < length) {
                final InputStream certificate = array[i];
                // Aliases are just the position ("0", "1", …), so each certificate gets its own
                // entry. A parse failure jumps to the catch before that stream is closed.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        certificate.close();
                    }
                    catch (IOException e) {}
                }
                ++i;
            }
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
        catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * trustCAs may be null or empty, and bksStream or password may be null. Trust then falls back
     * to the platform store, and the key managers become null, which SSLContext.init treats as the
     * default. Algorithm, key management and key store failures are rethrown as AssertionError
     * rather than returning a partly built config.
     */
    public static SslConfig createSslConfig(final InputStream[] trustCAs, final InputStream bksStream, final String password) {
        final SslConfig config = new SslConfig();
        try {
            final TrustManager[] tms = loadTrustManagers(trustCAs);
            final KeyManager[] kms = loadKeyManagers(bksStream, password);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager tm = null;
            if (tms != null) {
                // Only the first X509TrustManager from the custom set is wrapped, and the wrapper
                // builds its own platform trust manager alongside it.
                tm = (X509TrustManager)new FallbackTrustManager(getX509TrustManager(tms));
            }
            else {
                // Without custom certificates, rely on the platform's default trust store
                final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore)null);
                tm = getX509TrustManager(trustManagerFactory.getTrustManagers());
            }
            // A null SecureRandom lets the context use its default source of randomness.
            sslContext.init(kms, new TrustManager[] { tm }, null);
            config.socketFactory = sslContext.getSocketFactory();
            // Both fields are set before config is returned, and the caught exceptions are
            // rethrown, so a half-filled config is never returned.
            config.trustManager = tm;
        }
        catch (NoSuchAlgorithmException e) {
            throw new AssertionError((Object)e);
        }
        catch (KeyManagementException e) {
            throw new AssertionError((Object)e);
        }
        catch (KeyStoreException e) {
            throw new AssertionError((Object)e);
        }
        return config;
    }
    
    /**
     * Scans in order and returns the first X509TrustManager, or null if none is present.
     */
    public static X509TrustManager findX509TrustManager(final TrustManager[] tms) {
        for (final TrustManager tm : tms) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager)tm;
            }
        }
        return null;
    }
    
    public static X509TrustManager getX509TrustManager(final TrustManager[] tms) {
        return findX509TrustManager(tms);
    }
    
    /**
     * Pairs the socket factory with the trust manager that backs it, as filled in by
     * createSslConfig.
     */
    public static class SslConfig
    {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
    
    public static class TrustAllManager implements X509TrustManager
    {
        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        }
        
        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) {
        }
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
    
    /**
     * Server checks consult the platform trust store first and the custom one only when the
     * platform rejects the chain, so a chain passes if either accepts it. When both reject, the
     * custom manager's exception is the one that propagates.
     */
    public static class FallbackTrustManager implements X509TrustManager
    {
        public X509TrustManager customTrustManager;
        public X509TrustManager systemTrustManager;
        
        public FallbackTrustManager(final X509TrustManager customTrustManager) throws KeyStoreException, NoSuchAlgorithmException {
            // init with a null KeyStore selects the platform's default trust store.
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore)null);
            this.systemTrustManager = getX509TrustManager(trustManagerFactory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }
        
        @Override
        public void checkClientTrusted(final X509Certificate[] chain, final String authType) {
        }
        
        @Override
        public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
            try {
                this.systemTrustManager.checkServerTrusted(chain, authType);
            }
            catch (CertificateException e) {
                this.customTrustManager.checkServerTrusted(chain, authType);
            }
        }
        
        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
