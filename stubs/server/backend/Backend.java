// Stand-in for the app's backend, which cannot be had: the module acts under index.php
// (index.php?<params>&app=mobile.member|mobile.user_task|mobile.paoke_task|mobile.activity|mobile.store&act=..&time=..&open_id=..&sign=..),
// the three touch.paokeApply web pages, the seeded images and the uploaded files. All state is in memory (State),
// lost on stop. Start it with Backend.start(port) in a test (0 = any free port; bound to 127.0.0.1; stop() at the end)
// or from the command line: java -cp <classes>:gson-2.10.1.jar backend.Backend 8099
// Settings (system properties, read when needed): backend.pversion (default "1.0"), backend.paytype (the pay_type
// of new tasks, default "2"), backend.countdown (minutes, default 30), backend.tipAfter (minutes, default 5).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {
	public static final String SALT = "SIGN_SALT_PLACEHOLDER";
	static final String[] STATUS = { "待支付", "已取消", "超时无人接单", "待接单", "已接单", "配送中", "已完成待平台确认", "已完结" };

	/** All state; lock on it when reading from another thread while the server runs. */
	public final State state;
	public final Acts acts;
	final HttpServer server;
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private Backend(HttpServer server) {
		this.server = server;
		this.state = new State("http://127.0.0.1:" + port());
		this.acts = new Acts(state, gson);
	}

	public static Backend start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			Backend b = new Backend(server);
			server.createContext("/", b::handle);
			server.start();
			return b;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("backend listening on http://127.0.0.1:" + b.port() + "/index.php");
	}

	/** The sign NetUtil.addVerify computes: the values sorted, concatenated, + SALT, MD5 as 32 lowercase hex. */
	public static String sign(List<String> values) {
		String[] v = values.toArray(new String[0]);
		Arrays.sort(v);
		StringBuilder sb = new StringBuilder();
		for (String s : v) {
			sb.append(s);
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((sb + SALT).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte x : d) {
				hex.append(String.format("%02x", x & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Query pairs in order; a key without "=" has a null value (signed as "null"). */
	static List<String[]> parse(String raw) {
		List<String[]> list = new ArrayList<String[]>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				if (part.length() > 0) {
					int i = part.indexOf('=');
					list.add(new String[] { decode(i < 0 ? part : part.substring(0, i)), i < 0 ? null : decode(part.substring(i + 1)) });
				}
			}
		}
		return list;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static boolean signOk(List<String[]> q) {
		String given = null;
		List<String> values = new ArrayList<String>();
		for (String[] kv : q) {
			if (kv[0].equals("sign")) {
				given = kv[1];
			} else {
				values.add(kv[1] == null ? "null" : kv[1]);
			}
		}
		return given != null && given.equalsIgnoreCase(sign(values));
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			byte[] body = ex.getRequestBody().readAllBytes();
			synchronized (state) {
				if (path.equals("/index.php")) {
					List<String[]> q = parse(ex.getRequestURI().getRawQuery());
					Map<String, String> p = new LinkedHashMap<String, String>();
					for (String[] kv : q) {
						p.putIfAbsent(kv[0], kv[1] == null ? "" : kv[1]);
					}
					if ("touch.paokeApply".equals(p.get("app"))) {
						page(ex, q, p);
					} else {
						api(ex, q, p, body, base);
					}
				} else if (path.matches("/img/head/\\d+\\.png") && state.users.containsKey(path.replaceAll("\\D", ""))) {
					int id = Integer.parseInt(path.replaceAll("\\D", ""));
					send(ex, 200, "image/png", png(48, 48, new int[] { 0x4a90e2, 0xf5a623, 0x7ed321, 0xd0021b, 0x9013fe }[id % 5]));
				} else if (path.matches("/img/sales/\\d+\\.png") && state.activities.containsKey(path.replaceAll("\\D", ""))) {
					send(ex, 200, "image/png", png(320, 120, 0xff7a00));
				} else if (path.equals("/download/yaoyao.apk")) {
					// the update package that getVersion names: there is no real package here, so 64 KB of zeros stand for it
					send(ex, 200, "application/vnd.android.package-archive", new byte[65536]);
				} else if (path.startsWith("/upload/") && state.uploads.containsKey(path.substring(8))) {
					byte[] b = state.uploads.get(path.substring(8));
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
				} else {
					send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			ex.close();
		}
	}

	void api(HttpExchange ex, List<String[]> q, Map<String, String> p, byte[] body, String base) throws IOException {
		int code = 1000;
		String message;
		Acts.Reply reply = null;
		if (!signOk(q)) {
			code = 1002;
			message = "签名错误,请求被拒绝";
		} else {
			try {
				reply = acts.run(Acts.p(p, "app"), Acts.p(p, "act"), p, body, base);
				message = reply.message;
			} catch (Acts.Fail f) {
				code = f.code;
				message = f.getMessage();
			}
		}
		JsonObject out = new JsonObject();
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		out.add("result", result);
		if (reply != null) {
			for (Map.Entry<String, Object> e : reply.data.entrySet()) {
				out.add(e.getKey(), gson.toJsonTree(e.getValue()));
			}
		}
		// seeded URLs name 127.0.0.1:PORT; answer them with the host the client used
		String json = gson.toJson(out).replace(state.base + "/", base + "/");
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** The touch.paokeApply pages: liveMsg (user_id), useraboutus, and no act = runner application. */
	void page(HttpExchange ex, List<String[]> q, Map<String, String> p) throws IOException {
		if (!signOk(q)) {
			send(ex, 403, "text/html; charset=utf-8", html("签名错误", "<p>页面签名校验失败,请从应用内重新打开。</p>"));
			return;
		}
		String act = Acts.p(p, "act");
		String title;
		StringBuilder sb = new StringBuilder();
		int runners = 0;
		for (State.User u : state.users.values()) {
			runners += "1".equals(u.is_paoke) ? 1 : 0;
		}
		if (act.equals("liveMsg")) {
			title = "实时消息";
			State.User u = state.users.get(Acts.p(p, "user_id"));
			if (u == null) {
				sb.append("<p>用户不存在,请重新登录。</p>");
			} else {
				List<State.Task> mine = new ArrayList<State.Task>();
				for (State.Task t : state.tasks.values()) {
					if (t.user_id.equals(u.user_id)) {
						mine.add(0, state.refresh(t));
					}
				}
				sb.append("<p>").append(esc(u.nick_name.length() > 0 ? u.nick_name : u.phone_mob)).append(",您好!您共有 ").append(mine.size())
						.append(" 个订单。</p><ul>");
				for (State.Task t : mine) {
					sb.append("<li>").append(esc(t.add_time)).append(" ").append(esc(t.task_name)).append(":").append(STATUS[t.status])
							.append(t.cancelApply == 1 ? "(取消中)" : "").append("</li>");
				}
				sb.append("</ul>");
			}
		} else if (act.equals("useraboutus")) {
			title = "关于我们";
			sb.append("<p>摇摇跑腿:发布跑腿需求,附近跑客抢单。目前共有 ").append(runners).append(" 位跑客为您服务。</p><p>客服电话:")
					.append(esc(state.help_phone)).append("</p><p><a href=\"").append(link(null, p)).append("\">我想成为跑客</a></p>");
		} else if (act.length() == 0) {
			title = "跑客申请";
			sb.append("<p>成为跑客,接单赚钱。已有 ").append(runners).append(" 位跑客加入。</p><p>申请请致电客服:").append(esc(state.help_phone))
					.append("</p><p><a href=\"").append(link("useraboutus", p)).append("\">关于我们</a></p>");
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "text/html; charset=utf-8", html(title, sb.toString()));
	}

	/** A signed link (HTML-escaped) to another page, with the same time and open_id. */
	static String link(String act, Map<String, String> p) {
		List<String> values = new ArrayList<String>(Arrays.asList("touch.paokeApply", Acts.p(p, "time"), Acts.p(p, "open_id")));
		String url = "index.php?app=touch.paokeApply";
		if (act != null) {
			values.add(act);
			url += "&act=" + act;
		}
		return esc(url + "&time=" + URLEncoder.encode(Acts.p(p, "time"), StandardCharsets.UTF_8) + "&open_id="
				+ URLEncoder.encode(Acts.p(p, "open_id"), StandardCharsets.UTF_8) + "&sign=" + sign(values));
	}

	static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/** A plain w x h PNG of one colour (RGB, 8 bit). */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
				for (int y = 0; y < h; y++) {
					d.write(0);
					for (int x = 0; x < w; x++) {
						d.write(rgb >> 16);
						d.write(rgb >> 8);
						d.write(rgb);
					}
				}
			}
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] { 8, 2, 0, 0, 0 });
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
