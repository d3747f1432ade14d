/*
 * An Apache HttpClient socket factory that builds TLS sockets from its own SSLContext, trusting
 * the certificates in the given KeyStore. The constructor builds trust managers from that store
 * and gives the context no key managers, so no client certificate is presented. createSocket
 * layers TLS over an existing socket and checks the host name before returning it.
 */
package com.solrono.sdk.module.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL认证
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * SSL认证上下文
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(truststore);
        // 使用给定的信任库校验证书，为null时使用系统默认信任库
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(truststore);
        // A null SecureRandom lets the provider choose its default source of randomness.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // 校验主机名
        if (sslSocket instanceof SSLSocket) {
            // A host name that does not match the certificate makes verify throw an IOException,
            // which reaches the caller instead of a socket.
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
        }
        return sslSocket;
    }

}
