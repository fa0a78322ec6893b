/*
 * getHttpClient lazily builds one pooled HttpClient whose route planner asks getServer where each
 * request should really go. getURI and openConnection apply the same decision to URIs and to
 * URLConnection code, and getImageDownloader routes image loads through openConnection. getServer
 * rereads zf.server on every call, so changing the property affects later requests without
 * rebuilding the client.
 */
package com.solvivo.zf.net;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.DefaultRoutePlanner;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

/**
 * 全应用共用的线程安全 HttpClient，以及请求发往何处的唯一决定。
 * 系统属性 zf.server（host:port）设置时，应用的每个 HTTP 请求，不论代码写的主机与协议，
 * 都以明文 HTTP 发往该地址，保留原 Host 头与路径；未设置时照代码中的主机。
 */
public class HttpClientFactory {
	/**
	 * Used for both the connect timeout and the socket read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 20000;
	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		// Built once under the class lock; later calls return the same client.
		if (client == null) {
			PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
					RegistryBuilder.<ConnectionSocketFactory> create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory())
							.register("https", new LazySSLSocketFactory()).build());
			// At most 40 pooled connections in all, and 20 to any one route.
			manager.setMaxTotal(40);
			manager.setDefaultMaxPerRoute(20);
			client = HttpClients.custom().setConnectionManager(manager)
					.setRoutePlanner(new DefaultRoutePlanner(null) {
						@Override
						public HttpRoute determineRoute(HttpHost host, HttpRequest request, HttpContext context)
								throws HttpException {
							HttpHost server = host == null ? null : getServer(host.getHostName());
							// HttpHost.create without a scheme gives http, so this route connects
							// in plain text to the server. The request itself keeps its original
							// target, so Host and path are unchanged.
							return server != null ? new HttpRoute(server) : super.determineRoute(host, request, context);
						}
					})
					.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(TIMEOUT)
							.setSocketTimeout(TIMEOUT).build())
					// 应用自己处理 gzip（Requests.getUngzippedContent）
					.disableContentCompression().build();
		}
		return client;
	}

	/**
	 * 连往 host 的请求实际应发往的地址：设置了 zf.server 且 host 不是该地址的主机时为该地址，否则 null（照原样连接）。
	 */
	public static HttpHost getServer(String host) {
		String server = System.getProperty("zf.server");
		if (server == null || server.trim().length() == 0)
			return null;
		HttpHost target = HttpHost.create(server.trim());
		// A request already aimed at the server host gets null and connects directly rather than
		// being rerouted to itself. The host comparison ignores case.
		return target.getHostName().equalsIgnoreCase(host) ? null : target;
	}

	/** 经 zf.server 时把 uri 换成发往该地址的明文地址（https→http，wss→ws），路径与参数不变；否则原样返回 */
	public static URI getURI(URI uri) {
		HttpHost server = getServer(uri.getHost());
		if (server == null)
			return uri;
		String scheme = uri.getScheme().toLowerCase().startsWith("ws") ? "ws" : "http";
		return URI.create(scheme + "://" + server.toHostString() + uri.getRawPath()
				+ (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
	}

	/** 打开 url 的连接；经 zf.server 时以该地址为 HTTP 代理，以明文 HTTP 发出，Host 与路径不变 */
	public static URLConnection openConnection(URL url) throws IOException {
		HttpHost server = getServer(url.getHost());
		if (server == null)
			return url.openConnection();
		// url.getFile keeps the path and query. An https URL with no explicit port keeps port -1,
		// so it goes through the proxy as an http URL on port 80.
		return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection(new Proxy(Proxy.Type.HTTP,
				new InetSocketAddress(server.getHostName(), server.getPort())));
	}

	/** 图片加载器（universal-image-loader）的下载器，其连接经 openConnection 打开 */
	public static ImageDownloader getImageDownloader(Context context) {
		return new BaseImageDownloader(context) {
			@Override
			protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
				// Encodes unsafe characters such as spaces while leaving URL punctuation intact,
				// then applies the downloader's own timeouts.
				HttpURLConnection conn = (HttpURLConnection) openConnection(new URL(Uri.encode(url, ALLOWED_URI_CHARS)));
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(readTimeout);
				return conn;
			}
		};
	}

	/**
	 * https 的套接字工厂，首次连 https 时才建立：测试环境（Robolectric）的 android-all 带有旧版
	 * org.apache.http.conn.ssl 类，提前初始化 SSLConnectionSocketFactory 会失败；经 zf.server 时用不到 TLS。
	 */
	private static class LazySSLSocketFactory implements ConnectionSocketFactory {
		private ConnectionSocketFactory ssl;

		/**
		 * Synchronized, so concurrent first connections create the factory only once.
		 */
		private synchronized ConnectionSocketFactory get() {
			if (ssl == null)
				ssl = SSLConnectionSocketFactory.getSocketFactory();
			return ssl;
		}

		@Override
		public java.net.Socket createSocket(HttpContext context) throws IOException {
			return get().createSocket(context);
		}

		@Override
		public java.net.Socket connectSocket(int connectTimeout, java.net.Socket sock, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			return get().connectSocket(connectTimeout, sock, host, remoteAddress, localAddress, context);
		}
	}
}
