package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the chat server. The chat login (HttpConnection) hands out the socket's
 * address and a key per user; the socket (Java-WebSocket) takes a user whose headers carry that
 * name and key, acknowledges each message it receives ("messagekey:<key>") and relays it to its
 * addressee when that one is connected. The agents (table agent; in the chat an agent's name is
 * its code) are played by the server: say() sends a message as an agent, and a call for agents
 * (callAgent) is answered by the city's agents who have a listed flat in the asked district (answer() plays one
 * who takes it). A message to a user stays pending until the user
 * acknowledges its messageid, and is sent again when the user connects. Every message is kept in
 * the table "chatmsg" (what users sent to agents can be read there).
 */
public class ChatServer extends WebSocketServer {
	static final String[] FRAME = { "command", "messageid", "form", "sendto", "message", "messagetime", "sendtime", "type", "clienttype",
			"agentname", "agentId", "agentcity", "houseid", "messagekey", "msgContent" };
	private final Store st;
	/** Chat login keys and open sockets by user name. */
	private final Map<String, String> keys = new HashMap<>();
	private final Map<String, WebSocket> online = new HashMap<>();
	private final CountDownLatch started = new CountDownLatch(1);

	ChatServer(StandInServer s) throws IOException {
		super(new InetSocketAddress("127.0.0.1", 0));
		st = s.store;
		setReuseAddr(true);
		start();
		try {
			started.await();
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
		s.on("HttpConnection", r -> {
			String user = r.get("username");
			Map<String, String> m = new LinkedHashMap<>();
			boolean ok = "login".equals(r.get("command")) && user != null;
			if (ok)
				keys.put(user, UUID.randomUUID().toString().replace("-", ""));
			m.put("wsurl", ok ? "ws://127.0.0.1:" + getPort() + "/chat" : "");
			m.put("desc", ok ? "登录成功" : "登录失败");
			m.put("publickey", ok ? keys.get(user) : "");
			m.put("ip", "127.0.0.1");
			m.put("port", String.valueOf(getPort()));
			m.put("state", ok ? "1" : "0");
			m.put("username", ok ? user : "");
			return new Gson().toJson(m);
		});
		s.on("getAgenterInfo", this::recommend);
		s.on("Tongji_agentsummon HuoYue.api", r -> { // statistics of the call for agents
			Map<String, String> e = new LinkedHashMap<>(r.p);
			e.put("call", r.get("messagename", "Tongji_agentsummon"));
			st.events.add(e);
			return new Xml().tag("result", "100").toString();
		});
		s.on("ChatPhoto", r -> {
			String url = AccountCalls.upload(st, r);
			if (!url.startsWith("http"))
				throw new IllegalArgumentException(url);
			return url;
		});
		s.on("ChatVideo", r -> {
			Map<String, String> u = new LinkedHashMap<>();
			u.put("path", "/voice/upload/" + ++st.serial + ".amr");
			u.put("type", "audio/amr");
			u.put("data", Base64.getEncoder().encodeToString(r.raw));
			st.t("upload").add(u);
			return r.raw.length == 0 ? "" : "http://voice.rentapp.example" + u.get("path");
		});
	}

	/** Sends a text message from the agent to a user (a chat user name); the message's row. */
	public Map<String, String> say(String agentcode, String to, String text) {
		synchronized (st) {
			Map<String, String> m = agent(st.find("agent", "agentcode", agentcode));
			m.put("command", "chat");
			m.put("sendto", to);
			m.put("message", text);
			return keep(m);
		}
	}

	/** Closes the user's socket, as a lost connection does. */
	public void drop(String user) {
		synchronized (st) {
			online.get(user).close();
		}
	}

	/**
	 * The agent's fields of a message. An agent's chat name is its code; its id is the code's
	 * number (the app lists agent ids in SQL unquoted).
	 */
	private Map<String, String> agent(Map<String, String> a) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("form", a.get("agentcode"));
		m.put("type", "rentclient");
		m.put("clienttype", "agent");
		m.put("agentname", a.get("name"));
		m.put("agentId", a.get("agentcode").replaceAll("\\D", ""));
		m.put("agentcity", a.get("city"));
		return m;
	}

	/** Stores a message (called under the store's lock) and sends it when its addressee is connected. */
	private Map<String, String> keep(Map<String, String> m) {
		for (String k : FRAME)
			m.putIfAbsent(k, "");
		m.put("messageid", String.valueOf(++st.serial));
		m.put("messagetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		m.put("sendtime", m.get("sendtime").isEmpty() ? m.get("messagetime") : m.get("sendtime"));
		m.put("acked", "0");
		st.t("chatmsg").add(m);
		deliver(m);
		return m;
	}

	private void deliver(Map<String, String> m) {
		WebSocket to = online.get(m.get("sendto"));
		if (to == null || !to.isOpen())
			return;
		Map<String, String> f = new LinkedHashMap<>();
		for (String k : FRAME)
			if (!m.get(k).isEmpty())
				f.put(k, URLEncoder.encode(m.get(k), StandardCharsets.UTF_8));
		to.send(new Gson().toJson(f));
	}

	@Override
	public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
			throws InvalidDataException {
		ServerHandshakeBuilder b = super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
		String user = URLDecoder.decode(request.getFieldValue("username"), StandardCharsets.UTF_8);
		String key = request.getFieldValue("Sec-WebSocket-Protocol");
		synchronized (st) {
			if (key.isEmpty() || !key.equals(keys.get(user)))
				throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "not logged in");
		}
		b.put("Sec-WebSocket-Protocol", key);
		conn.setAttachment(user);
		return b;
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
		synchronized (st) {
			String user = conn.getAttachment();
			WebSocket old = online.put(user, conn);
			if (old != null && old.isOpen())
				old.send("break"); // the user logged in on another device
			for (Map<String, String> m : st.all("chatmsg", "sendto", user))
				if ("0".equals(m.get("acked")))
					deliver(m);
		}
	}

	@Override
	public void onMessage(WebSocket conn, String text) {
		String user = conn.getAttachment();
		synchronized (st) {
			if (text.startsWith("messageid=")) {
				for (Map<String, String> m : st.all("chatmsg", "messageid", text.substring(10)))
					if (user.equals(m.get("sendto")))
						m.put("acked", "1");
				return;
			}
			if (!text.startsWith("{"))
				return; // the heartbeat "t"
			Map<String, String> m = new LinkedHashMap<>();
			new Gson().fromJson(text, Map.class).forEach((k, v) -> {
				if (v != null)
					m.put(String.valueOf(k), String.valueOf(v));
			});
			String command = m.getOrDefault("command", "");
			m.put("form", user);
			if (List.of("chat", "img", "voice").contains(command)) {
				conn.send("messagekey:" + m.get("messagekey"));
				keep(m);
			} else if ("callAgent".equals(command)) {
				callAgent(conn, user, keep(m));
			} else {
				m.put("call", command);
				st.events.add(m);
			}
		}
	}

	/**
	 * callAgent: message "city,x,y,district,comarea,,,text". Answers callAgent_re ("0" and the
	 * number of agents reached), then each agent of the city with a listed flat in the district
	 * (any district when none is given) is recommended to the user (type "system") with its card.
	 */
	private void callAgent(WebSocket conn, String user, Map<String, String> call) {
		String[] q = call.getOrDefault("message", "").split(",", -1);
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> a : st.all("agent", "city", q[0]))
			for (Map<String, String> f : flats(a))
				if (q.length > 4 && (q[3].isEmpty() || f.get("district").equals(q[3]))) {
					found.add(f);
					break;
				}
		Map<String, String> re = new LinkedHashMap<>();
		re.put("command", "callAgent_re");
		re.put("message", q.length > 4 ? "0" : "3");
		re.put("msgContent", String.valueOf(found.size()));
		conn.send(new Gson().toJson(re));
		for (Map<String, String> f : found)
			keep(card(f, call, "system"));
	}

	/** An agent who has a listed flat takes the user's last call for agents: its card goes to the user as an answer. */
	public Map<String, String> answer(String agentcode, String user) {
		synchronized (st) {
			Map<String, String> call = null;
			for (Map<String, String> m : st.all("chatmsg", "form", user))
				if ("callAgent".equals(m.get("command")))
					call = m;
			if (call == null)
				throw new IllegalStateException(user + " has not called for agents");
			return keep(card(flats(st.find("agent", "agentcode", agentcode)).get(0), call, "agent"));
		}
	}

	/** The card of the agent of the flat, pushed to the caller (callAgent of the given type). */
	private Map<String, String> card(Map<String, String> f, Map<String, String> call, String type) {
		Map<String, String> a = st.find("agent", "agentcode", f.get("owner")), m = agent(a);
		m.put("command", "callAgent");
		m.put("type", type);
		m.put("sendto", call.get("form"));
		m.put("messagekey", call.get("messagekey"));
		m.put("msgContent", call.get("msgContent"));
		m.put("message", String.join(",", m.get("agentId"), a.get("name"), a.get("company"), a.get("phone"), f.get("district"),
				f.get("comarea"), "1", photo(a), "", f.get("coord_x"), f.get("coord_y")));
		return m;
	}

	/** getAgenterInfo: up to three agents of the city with listed flats, nearest to X,Y (else most flats) first. */
	private String recommend(Req r) {
		double x = Store.num(r.get("X", ""), 0), y = Store.num(r.get("Y", ""), 0);
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> a : st.all("agent", "city", r.get("city", ""))) {
			List<Map<String, String>> flats = flats(a);
			if (flats.isEmpty())
				continue;
			Map<String, String> m = agent(a);
			Set<String> areas = new LinkedHashSet<>(), users = new HashSet<>();
			double km = Double.MAX_VALUE;
			for (Map<String, String> f : flats) {
				areas.add(f.get("comarea"));
				km = Math.min(km, Store.km(x, y, Store.num(f.get("coord_x"), 0), Store.num(f.get("coord_y"), 0)));
			}
			for (Map<String, String> c : st.all("chatmsg", "sendto", m.get("form")))
				users.add(c.get("form"));
			m.put("photo", photo(a));
			m.put("phone", a.get("phone"));
			m.put("company", a.get("company"));
			m.put("district", flats.get(0).get("district"));
			m.put("areas", String.join(",", areas));
			m.put("users", String.valueOf(users.size()));
			m.put("rank", String.valueOf(x == 0 || y == 0 ? -flats.size() : km));
			found.add(m);
		}
		found.sort(Store.by("rank"));
		return new Xml().items("hit", found.subList(0, Math.min(3, found.size())), "agentid=agentId agentname photourl=photo"
				+ " comname=company district allcomarea=areas mobilecode=phone isOnline='1' numofchat_uv=users managername=form").toString();
	}

	/** The agent's listed flats. */
	private List<Map<String, String>> flats(Map<String, String> agent) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> f : st.all("flat", "owner", agent.get("agentcode")))
			if (st.listed(f))
				out.add(f);
		return out;
	}

	private static String photo(Map<String, String> agent) {
		return "http://img.rentapp.example/viewimage/agent/" + agent.get("agentcode") + ".jpg";
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (st) {
			online.remove(conn.getAttachment(), conn);
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		if (conn == null) // the server itself failed (it did not start)
			started.countDown();
	}

	@Override
	public void stop() {
		try {
			stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
