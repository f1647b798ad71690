/*
 * Downloads images for Universal Image Loader by opening each URL with HttpURLConnection and the
 * loader's connect and read timeouts. For HTTPS connections, it installs a socket factory built
 * once per instance from an SSLContext initialized with the platform's default managers. The
 * response body is returned as a buffered stream for the loader to decode.
 */
package cn.calsatec.http;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class AuthImageDownloader extends BaseImageDownloader {
    /**
     * Built during field initialization, before the constructor body runs; it is null if the SSL
     * context could not be created, and then connections keep their default factory.
     */
    private SSLSocketFactory mSSLSocketFactory = defaultSocketFactory();

    private SSLSocketFactory defaultSocketFactory() {
        SSLContext sslContext = sslContextForTrustedCertificates();
        return sslContext != null ? sslContext.getSocketFactory() : null;
    }

    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    public AuthImageDownloader(Context context) {
        super(context);
    }

    /**
     * Both timeouts are in milliseconds and are stored by the base class, which
     * getStreamFromNetwork reads for every connection.
     */
    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    @Override
    protected InputStream getStreamFromNetwork(String uri, Object extra) throws IOException {
        URL url = null;
        // A malformed URI is rethrown unchanged, so the loader receives it as an IOException.
        try {
            url = new URL(uri);
        } catch (MalformedURLException e) {
            throw e;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // Plain http URLs skip this, as do https URLs when the factory is null.
        if (conn instanceof HttpsURLConnection && mSSLSocketFactory != null) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(mSSLSocketFactory);
        }
        // Uses a 32 KB buffer; getInputStream throws IOException for error responses such as 404,
        // which ends this download.
        return new BufferedInputStream(conn.getInputStream(), 32 * 1024);
    }

    public SSLContext sslContextForTrustedCertificates() {
        SSLContext sslcontext = null;
        try {
            // Failures on either step are printed and leave the context null or uninitialized,
            // which the caller then passes on.
            sslcontext = SSLContext.getInstance("SSL");
            // Null arguments select the default key managers, trust managers and random source.
            sslcontext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslcontext;
    }

    class miTM implements TrustManager, X509TrustManager {
        public boolean isServerTrusted(X509Certificate[] certs) {
            return true;
        }

        public boolean isClientTrusted(X509Certificate[] certs) {
            return true;
        }

        public void checkServerTrusted(X509Certificate[] certs, String authType)
                throws CertificateException {
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
