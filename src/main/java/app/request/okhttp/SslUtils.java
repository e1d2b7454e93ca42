/*
 * Builds the TLS pieces that download uses: a socket factory whose context uses the platform's
 * default trust managers, and the default HTTPS hostname verifier.
 */
package app.request.okhttp;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * 支持Https
 */

public class SslUtils {
    public static HostnameVerifier defaultHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
    public static SSLSocketFactory createSocketFactory(){
        try{
            SSLContext context=SSLContext.getInstance("SSL");
            context.init(null,defaultTrustManagers(),new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e){
            // Checked failures are rethrown unchecked, so callers such as applySsl see them as
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
    public static TrustManager[]  defaultTrustManagers(){
        try{
            TrustManagerFactory factory=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default trusted
            // certificates.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e){
            throw new RuntimeException(e);
        }
    }
}
