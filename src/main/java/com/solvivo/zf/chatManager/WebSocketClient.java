/*
 * Wraps a Java-WebSocket client and forwards its callbacks to a Handler. The synchronized
 * mFinished flag gates every callback: open and message events pass only while it is unset. Close
 * and error events set the flag, so only the first of them, or a stopThread call, takes effect.
 * Extra headers go with the handshake, plus a Host header when HttpClientFactory redirects the
 * URI.
 */
package com.solvivo.zf.chatManager;

import com.solvivo.zf.net.HttpClientFactory;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 聊天长连接的 WebSocket 客户端：协议由 Java-WebSocket 完成，连接事件交给 Handler。
 * 连接结束时只报一次（onDisconnect 或 onError）；stopThread 之后不再报任何事件。
 */
public class WebSocketClient {

	public interface Handler {
		public void onConnect();

		public void onMessage(String message);

		public void onMessage(byte[] data);

		public void onDisconnect(int code, String reason);

		public void onError(Exception error);

		public void onStopThread();
	}

	private final Handler mHandler;
	private final org.java_websocket.client.WebSocketClient mSocket;
	/**
	 * Read and written only through the synchronized methods below, since socket callbacks and
	 * stopThread may run on different threads.
	 */
	private boolean mFinished = false;

	public WebSocketClient(URI uri, Handler handler, List<BasicNameValuePair> extraHeaders) {
		mHandler = handler;
		Map<String, String> headers = new HashMap<String, String>();
		if (extraHeaders != null) {
			for (BasicNameValuePair pair : extraHeaders) {
				// Later pairs with the same name overwrite earlier ones, because the headers go
				// into a map.
				headers.put(pair.getName(), pair.getValue());
			}
		}
		// 经 zf.server 时连该地址，Host 仍为原地址
		URI target = HttpClientFactory.getURI(uri);
		// Reference comparison: the Host header is added only when getURI returned a different
		// object.
		if (target != uri) {
			headers.put("Host", uri.getRawAuthority());
		}
		mSocket = new org.java_websocket.client.WebSocketClient(target, headers) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				if (!isFinished())
					mHandler.onConnect();
			}

			@Override
			public void onMessage(String message) {
				if (!isFinished())
					mHandler.onMessage(message);
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				if (!isFinished()) {
					// Copies the remaining bytes into a fresh array, advancing the buffer's
					// position.
					byte[] data = new byte[bytes.remaining()];
					bytes.get(data);
					mHandler.onMessage(data);
				}
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				if (finish())
					mHandler.onDisconnect(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				if (finish())
					mHandler.onError(ex);
			}
		};
	}

	private synchronized boolean isFinished() {
		return mFinished;
	}

	/** 标记结束；已结束时返回 false */
	private synchronized boolean finish() {
		boolean first = !mFinished;
		mFinished = true;
		return first;
	}

	public void connect() {
		mSocket.connect();
	}

	public void disconnect() {
		mSocket.close();
	}

	public void send(String message) {
		mSocket.send(message);
	}

	/** 停止向 Handler 报告事件，并通知它停止（如心跳线程） */
	public void stopThread() {
		finish();
		// Called even when the connection had already ended and finish() returned false.
		mHandler.onStopThread();
	}
}
