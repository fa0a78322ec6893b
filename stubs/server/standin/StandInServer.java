package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in backend: a small replacement for the app's server, which can't be had. The app sends
 * every request here when the system property zf.server names this server's address, keeping the
 * original Host and path. A call is found by its messagename on the two service pages
 * (zfservice.jsp, sfservice.api), else by the last path segment; GET and form or JSON POST are
 * taken alike, and no request signature is checked. Uploaded pictures are served back; other
 * pictures (.jpg/.png/.gif paths) get a plain grey placeholder. Start it with
 * new StandInServer(port, StandInServer.DATA) (port 0: any free one), or from the command line:
 * java standin.StandInServer [port] [data file].
 */
public class StandInServer {
	/** The data file, relative to the repository root (the working directory of the build). */
	public static final Path DATA = Paths.get("stubs/server/data.txt");
	static final List<String> SERVICES = List.of("zfservice.jsp", "sfservice.api");

	/** One call of the app: the request in, the answer (XML or JSON text) out. */
	public interface Call {
		String answer(Req r) throws Exception;
	}

	/** A request: its Host, path, and the parameters of the query and of the body. */
	public static class Req {
		public final String host, path;
		public final Map<String, String> p = new HashMap<>();
		/** The request body as sent (an upload's picture). */
		public byte[] raw = new byte[0];

		Req(String host, String path, String query, String body) {
			this.host = host;
			this.path = path;
			form(query);
			if (body.startsWith("{"))
				new Gson().fromJson(body, Map.class).forEach((k, v) -> p.put(String.valueOf(k), String.valueOf(v)));
			else
				form(body);
		}

		private void form(String s) {
			if (s != null)
				for (String pair : s.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0)
						p.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
				}
		}

		/** The first of the named parameters that is not empty, or null. */
		public String first(String... names) {
			for (String n : names) {
				String v = p.get(n);
				if (v != null && !v.isEmpty())
					return v;
			}
			return null;
		}

		public String get(String name) {
			return first(name);
		}

		public String get(String name, String dflt) {
			String v = first(name);
			return v == null ? dflt : v;
		}
	}

	public final Store store;
	/** The chat server (its socket has a port of its own). */
	public final ChatServer chat;
	private final HttpServer http;
	private final Map<String, Call> calls = new HashMap<>();
	private byte[] image;

	public StandInServer(int port, Path data) throws IOException {
		store = new Store(data);
		HouseCalls.register(this);
		InfoCalls.register(this);
		AppCalls.register(this);
		AccountCalls.register(this);
		RoomieCalls.register(this);
		RenterCalls.register(this);
		ContractCalls.register(this);
		LoginCalls.register(this);
		WalletCalls.register(this);
		LandlordCalls.register(this);
		OrderCalls.register(this);
		chat = new ChatServer(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Registers a call under one or more space-separated names. */
	void on(String names, Call call) {
		for (String n : names.split(" "))
			calls.put(n, call);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		chat.stop();
	}

	private void handle(HttpExchange ex) throws IOException {
		String type = "text/plain; charset=utf-8";
		byte[] body;
		int code = 200;
		try {
			String path = ex.getRequestURI().getRawPath(), seg = path.substring(path.lastIndexOf('/') + 1);
			byte[] raw = ex.getRequestBody().readAllBytes();
			Req r = new Req(ex.getRequestHeaders().getFirst("Host"), path, ex.getRequestURI().getRawQuery(),
					new String(raw, StandardCharsets.UTF_8).trim());
			r.raw = raw;
			Map<String, String> upload;
			synchronized (store) {
				upload = store.find("upload", "path", path);
			}
			Call call = calls.get(SERVICES.contains(seg) ? r.get("messagename", "") : seg);
			if (call != null) {
				String s;
				synchronized (store) {
					s = call.answer(r);
				}
				body = s.getBytes(StandardCharsets.UTF_8);
				type = s.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8";
				if (s.startsWith("data:")) { // a picture, answered as "data:<type>;base64,<bytes>"
					type = s.substring(5, s.indexOf(';'));
					body = Base64.getDecoder().decode(s.substring(s.indexOf(',') + 1));
				}
			} else if (upload != null) {
				body = Base64.getDecoder().decode(upload.get("data"));
				type = upload.get("type");
			} else if (seg.matches("(?i).*\\.(jpg|jpeg|png|gif)")) {
				body = image();
				type = "image/png";
			} else {
				code = 404;
				body = ("no such call: " + path + " " + r.p.get("messagename")).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}

	private synchronized byte[] image() throws IOException {
		if (image == null) {
			BufferedImage img = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 12; y++)
				for (int x = 0; x < 16; x++)
					img.setRGB(x, y, 0xC8C8C8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			image = out.toByteArray();
		}
		return image;
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Paths.get(args[1]) : DATA);
		System.out.println("stand-in backend on 127.0.0.1:" + s.port() + " (set -Dzf.server=127.0.0.1:" + s.port() + ")");
	}
}
