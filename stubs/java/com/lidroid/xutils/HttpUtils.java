// Stand-in for the xUtils 2 (com.lidroid.xutils) library: only what this app calls.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Real HTTP over HttpURLConnection on a small shared pool of daemon threads. Every callback is
 * posted to the main looper, in the order onStart, onLoading..., then onSuccess or onFailure.
 * Nothing is cached.
 */
public class HttpUtils {

	/** Records the per-method cache flag only; this stand-in never caches. */
	public static class HttpCache {
		private final Map<HttpMethod, Boolean> enabled = new EnumMap<HttpMethod, Boolean>(HttpMethod.class);

		public void setEnabled(HttpMethod method, boolean enable) {
			enabled.put(method, enable);
		}
	}

	public static final HttpCache sHttpCache = new HttpCache();

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private long currentHttpCacheExpiry;

	public HttpUtils() {
	}

	/**
	 * The expiry is stored but never read, so it has no effect in this stub, while xUtils applies
	 * it to its cached GET replies.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		currentHttpCacheExpiry = expiry;
		return this;
	}

	/** Query parameters go into the URL for GET and POST; a POST body is the body entity or empty. */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, String url, final RequestParams params, final RequestCallBack<T> callBack) {
		final String fullUrl = withQuery(url, params);
		start(callBack, fullUrl);
		// This send returns nothing, so a request cannot be cancelled once queued, whereas xUtils
		// returns an HttpHandler that can stop it.
		EXECUTOR.execute(() -> {
			int status = 0;
			try {
				HttpURLConnection conn = open(fullUrl, params);
				conn.setRequestMethod(method.name());
				if (method == HttpMethod.POST) {
					HttpEntity entity = params == null ? null : params.getBodyEntity();
					long length = entity == null ? 0 : entity.getContentLength();
					conn.setDoOutput(true);
					if (length >= 0) {
						// A negative length means the body size is unknown, so fixed-length
						// streaming is left off; a null entity gives length 0, which sends an
						// empty POST body.
						conn.setFixedLengthStreamingMode(length);
					}
					try (OutputStream out = conn.getOutputStream()) {
						if (entity != null) {
							entity.writeTo(out);
						}
					}
				}
				status = conn.getResponseCode();
				if (status / 100 != 2) {
					failStatus(callBack, conn, status);
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(conn, body, 0, conn.getContentLengthLong(), callBack);
				final ResponseInfo<T> info = new ResponseInfo<T>((T) body.toString("UTF-8"));
				post(() -> callBack.onSuccess(info));
			} catch (Exception e) {
				fail(callBack, status, e.getMessage() != null ? e.getMessage() : e.toString());
			}
		});
	}

	/**
	 * Downloads to target (parent dirs created). With autoResume and an existing file, asks for the
	 * rest with a Range header; a 416 reply fails with code 416. autoRename is ignored: the file
	 * always stays at target.
	 */
	public void download(String url, String target, final boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
		final File file = new File(target);
		start(callBack, url);
		EXECUTOR.execute(() -> {
			int status = 0;
			try {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long have = autoResume && file.exists() ? file.length() : 0;
				HttpURLConnection conn = open(url, null);
				if (have > 0) {
					conn.setRequestProperty("Range", "bytes=" + have + "-");
				}
				status = conn.getResponseCode();
				if (status / 100 != 2) {
					failStatus(callBack, conn, status);
					return;
				}
				if (status != HttpURLConnection.HTTP_PARTIAL) {
					// A 200 reply to a Range request carries the whole file, so the old bytes are
					// overwritten rather than appended to.
					have = 0;
				}
				long length = conn.getContentLengthLong();
				try (OutputStream out = new FileOutputStream(file, have > 0)) {
					copy(conn, out, have, length < 0 ? -1 : have + length, callBack);
				}
				post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (Exception e) {
				fail(callBack, status, e.getMessage() != null ? e.getMessage() : e.toString());
			}
		});
	}

	private static String withQuery(String url, RequestParams params) {
		if (params == null || params.getQueryStringParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		try {
			for (NameValuePair p : params.getQueryStringParams()) {
				if (sb.charAt(sb.length() - 1) != '?') {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url, RequestParams params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (params != null) {
			for (Map.Entry<String, String> h : params.getHeaders().entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		return conn;
	}

	/** Copies the reply body, posting onLoading about every 200 ms and once at the end. */
	private static void copy(HttpURLConnection conn, OutputStream out, long current, final long total, final RequestCallBack<?> callBack) throws IOException {
		long last = 0, reported = -1;
		byte[] buf = new byte[8192];
		try (InputStream in = conn.getInputStream()) {
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
				current += n;
				long now = System.currentTimeMillis();
				if (now - last >= 200) {
					last = now;
					reported = current;
					final long c = current;
					// Only download progress is reported, with isUploading always false; xUtils
					// also reports POST body upload progress with isUploading true.
					post(() -> callBack.onLoading(total, c, false));
				}
			}
		}
		if (current != reported) {
			final long c = current;
			post(() -> callBack.onLoading(total, c, false));
		}
	}

	private static void start(final RequestCallBack<?> callBack, String url) {
		callBack.setRequestUrl(url);
		post(callBack::onStart);
	}

	private static void fail(final RequestCallBack<?> callBack, int status, final String msg) {
		final HttpException e = new HttpException(status, msg);
		post(() -> callBack.onFailure(e, msg));
	}

	private static void failStatus(RequestCallBack<?> callBack, HttpURLConnection conn, int status) throws IOException {
		String m = conn.getResponseMessage();
		fail(callBack, status, "HTTP " + status + (m == null ? "" : " " + m));
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
