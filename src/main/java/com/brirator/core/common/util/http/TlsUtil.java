/*
 * Configures an OkHttp builder for TLS 1.2 on API 16 to 20 and returns it untouched on any other
 * level. It installs a Tls12SocketFactory built on the platform's default trust manager, and tries
 * again with a TLSv1.2 context if the first attempt fails. It then sets the allowed connection
 * specs.
 */
package com.brirator.core.common.util.http;

import android.os.Build;
import android.util.Log;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class TlsUtil {
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        // Repeats the version check, so the method changes nothing when called directly on other
        // API levels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {


            X509TrustManager[] trustManagers = null;
            try {
                // Create an ssl socket factory backed by the platform's default trust manager
                TrustManagerFactory trustManagerFactory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted certificates.
                trustManagerFactory.init((KeyStore) null);
                // Takes the first trust manager and casts it to X509TrustManager; a failed cast
                // leaves trustManagers null, which skips the fallback below.
                trustManagers = new X509TrustManager[] {
                        (X509TrustManager) trustManagerFactory.getTrustManagers()[0]
                };

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);


                client.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManagers[0]);
            } catch (Exception exc) {
                Log.e("TlsSetup", "Error while setting TLS", exc);
                // The fallback runs only if the trust manager was obtained; otherwise the builder
                // keeps OkHttp's default socket factory.
                if (trustManagers != null) {
                    try {
                        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                        sslContext.init(null, trustManagers, null);
                        client.sslSocketFactory(new Tls12SocketFactory(sslContext.getSocketFactory()), trustManagers[0]);
                    } catch (Exception exc2) {
                        Log.e("TlsSetup", "Error while setting TLS 1.2", exc2);
                    }
                }
            }

            // Specs are listed in order: TLS 1.2 with the modern cipher set first, then the wider
            // compatible set. CLEARTEXT comes last, and without it http URLs would be refused.
            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);
            specs.add(ConnectionSpec.CLEARTEXT);

            client.connectionSpecs(specs);
        }

        return client;
    }
}
