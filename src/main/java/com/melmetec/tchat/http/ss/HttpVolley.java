/*
 * Holds two process-wide Volley request queues and sends each request to one of them based on its
 * URL scheme. One queue uses Volley's default stack. The other uses a stack whose HTTPS
 * connections trust only the CA certificate packaged as a raw resource. init must run before
 * addRequest or either getter, or they throw IllegalStateException. The pinned stack builds a new
 * SSLSocketFactory for every connection it opens, reading the certificate each time, and applies
 * the platform's default hostname check.
 */
package com.melmetec.tchat.http.ss;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.melmetec.tchats.App;
import com.galretro.yunkangservice.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 
 * Http请求器，封装了<code>com.android.volley</code>
 * 在使用volley请求前，如果不使用该类进行了封装，请检查应用程序启动时有没有执行HttpVolley.init(getApplicationContext());
 */
public class HttpVolley {
	
	private static final String TAG = "Volley";

	/**
	 * Static, and assigned only in the constructor.
	 */
	private static RequestQueue mRequestQueue;
	
	private static RequestQueue mSSLRequestQueue;
	
	/**
	 * Non-null means init has run; throwIfNotInit tests only this field.
	 */
	private static HttpVolley instance;
	
	/**
	 * Built lazily by getHurlStack, which the constructor calls once.
	 */
	private HttpStack httpStack;
	
	private HttpVolley(Context context){
		// Uses Volley's default network stack, with no custom trust.
		mRequestQueue = Volley.newRequestQueue(context);  
		mSSLRequestQueue = Volley.newRequestQueue(context, getHurlStack());
	}
	
	/**
	 * 初始化MyVolley
	 */
	public static void init(Context context){
		if(instance == null){
			// Only the first call creates the queues; a context passed in a later call is ignored.
			instance = new HttpVolley(context);
		}
	}
	/**
	 * 获取<code>com.android.volley.RequestQueue</code>
	 */
	public static RequestQueue getRequestQueue(){
		throwIfNotInit();
		return mRequestQueue; 
	}
	
	/**
	 * 获取SSLRequestQueue,非https请求不要使用这个方法
	 */
	public static RequestQueue getSSLRequestQueue(){
		throwIfNotInit();
		return mSSLRequestQueue;
	}
	/**
	 * 添加请求
	 */
	public static void addRequest(Request<?> request){
		if(request.getUrl().startsWith("https")){
			getSSLRequestQueue().add(request);
		}else{
			getRequestQueue().add(request);
		}
	}
	
	private static void throwIfNotInit() {
		if (instance == null) {
			throw new IllegalStateException("MyVolley尚未初始化，在使用前应该执行init()");
		}
	}
	
	private HttpStack getHurlStack(){
		if(httpStack == null){
			httpStack  = new HurlStack(){
				@Override
				protected HttpURLConnection createConnection(URL url)
						throws IOException {
					// The cast holds only for https URLs, and addRequest sends only those to this
					// stack.
					HttpsURLConnection httpsURLConnection = (HttpsURLConnection) super.createConnection(url);
					try {					
						// 1. 创建SSL上下文；
						final SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
						// 2. 调用方法设置当前Request的SocketFactory
						httpsURLConnection.setSSLSocketFactory(sslSocketFactory);

						// 3. 还需要调用HttpsURLConnection的另一个方法设置HostnameVerifier
						final HostnameVerifier hostnameVerifier = getHostnameVerifier();

						// 4. 将创建的对象添加到当前Request的HostnameVerifier中
						httpsURLConnection.setHostnameVerifier(hostnameVerifier);

						// 5. 都设置完成之后只需要使用创建的httpConnection即可
					} catch (Exception e) {
						// If the certificate or context cannot be built, the exception is printed
						// and the connection keeps its default socket factory and hostname
						// verifier.
						e.printStackTrace();
					}
					return httpsURLConnection;
				}
			};
		}
		return httpStack;
	}
	
	/**
	 * HostnameVerifier对象，使用平台默认的服务端主机名校验
	 */
	final HostnameVerifier getHostnameVerifier(){
		return HttpsURLConnection.getDefaultHostnameVerifier();
	}
	
	/**
	 * 获取SSLSocketFacotry 对象，根据服务端Certificate文件生成
	 */
	final SSLSocketFactory getSSLSocketFactory() throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException{
		// create a Certificate from a raw resource
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// The certificate is read through App.getContext(), so the application context must
		// already be set when the first HTTPS connection opens.
		InputStream caInput = App.getContext().getResources().openRawResource(R.raw.ca_certificate);
																							
		java.security.cert.Certificate ca2;
		ca2 = cf.generateCertificate(caInput);
		caInput.close();
		
		String keyStoreType = "BKS";
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// Loading with null creates an empty key store, which then holds this one CA under the
		// alias "ca".
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca2);

		// Create a TrustManager that trusts the CAs in our keyStore.
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
		// The trust managers accept only chains that end at this CA, not the system's trusted
		// roots.
		trustManagerFactory.init(keyStore);

		// Create an SSLContext that uses our TrustManager
		SSLContext ssMyLctx = SSLContext.getInstance("TLS");
		// Null key managers mean no client certificate is offered, and a null random source
		// selects the default one.
		ssMyLctx.init(null, trustManagerFactory.getTrustManagers(), null);
		// 3. 创建SSLSocketFactory
		return ssMyLctx.getSocketFactory();
	}
	
}
