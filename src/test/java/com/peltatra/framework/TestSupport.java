package com.peltatra.framework;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** Helpers of the tests: online parameters, a loopback HTTP server, waiting for background work. */
public class TestSupport {

	/**
	 * The cast throws ClassCastException if the running application is not a GameApplication, and
	 * every helper here goes through it.
	 */
	public static GameApplication app() {
		return (GameApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * An app list of two categories, arcade (Alpha, Gamma) and puzzle (Beta, Alpha again); icons
	 * under base.
	 */
	public static String appList(String base) {
		// Alpha is in both categories with the same pname, so four entries name only three
		// packages; code keyed by package sees Alpha once.
		return "[" + app("Alpha", "arcade", base) + "," + app("Gamma", "arcade", base) + ","
				+ app("Beta", "puzzle", base) + "," + app("Alpha", "puzzle", base) + "]";
	}

	/**
	 * Values go in unescaped, so name and base must hold no quote or backslash. For "Gamma" the
	 * pname is com.example.gamma and the icon base + "/gamma.png".
	 */
	private static String app(String name, String type, String base) {
		String pname = "com.example." + name.toLowerCase();
		return "{\"name\":\"" + name + "\",\"desc\":\"About " + name + "\",\"icon\":\"" + base + "/"
				+ name.toLowerCase() + ".png\",\"action\":\"market://details?id=" + pname
				+ "\",\"type\":\"" + type + "\",\"pname\":\"" + pname + "\"}";
	}

	/** A small PNG picture. */
	public static byte[] png() {
		// 8 by 8 pixels is enough for a picture that decodes; PNG is lossless, so the quality of
		// 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Serves a server config (one push item of the given style, one splash item for
	 * com.example.new, the app list) and has the app load it as the online listener does.
	 */
	public static Server loadServerConfig(int pushStyle) throws Exception {
		final Server s = new Server();
		// Every URL points back at this server, so s must already listen before these bodies are
		// built.
		s.put("/config.json", "{\"ad_params\":{\"ad_delay\":\"0\"},"
				+ "\"push_params\":{\"expire\":\"991231\",\"interval\":\"0\",\"items\":[{\"url\":\"" + s.url("/push1.json") + "\"}]},"
				+ "\"splash_params\":{\"expire\":\"991231\",\"items\":[{\"url\":\"" + s.url("/splash1.json") + "\"}]},"
				+ "\"url\":\"" + s.url("/apps.json") + "\",\"launcher\":{\"switch\":\"on\",\"action\":\"action://splash\"}}");
		s.put("/push1.json", "{\"advertid\":\"7\",\"title\":\"Try it\",\"message\":\"A new game\",\"iconurl\":\""
				+ s.url("/pushicon.png") + "\",\"style\":\"" + pushStyle + "\",\"apkpackage\":\"com.example.new\","
				+ "\"urls\":[\"market://details?id=com.example.new\"]}");
		s.put("/splash1.json", "{\"duration\":\"3\",\"img\":\"" + s.url("/splash.png") + "\",\"action\":"
				+ "\"market://details?id=com.example.new\",\"pname\":\"com.example.new\","
				+ "\"ok\":[\"0\",\"400\",\"320\",\"480\"],\"close\":[\"280\",\"0\",\"320\",\"40\"]}");
		// Icons sit at the server root, such as /alpha.png, which this server is not given and so
		// answers with 404.
		s.put("/apps.json", appList(s.url("")));
		s.files.put("/pushicon.png", png());
		s.files.put("/splash.png", png());
		// config() stores each value as a string, so the server setting is the text "{url=...}",
		// not a nested JSON object.
		config("en_server", "{url=" + s.url("/config.json") + "}");
		// This reaches the app only if a listener is set and the parameters differ from those last
		// handed on; a second identical call does nothing.
		MobclickAgent.updateOnlineConfig(app());
		// Cache names use String.hashCode of the full URL, so they change with the port and may be
		// negative, giving names such as "img--123".
		final String[] outputs = { "config.json", "push1.json", "splash1.json",
				"img-" + s.url("/pushicon.png").hashCode(), "img-" + s.url("/splash.png").hashCode() };
		await(new Callable<Boolean>() {
			public Boolean call() {
				for (String name : outputs) {
					if (!new File(GameApplication.BITMAPCACHE, name).exists()) {
						return false;
					}
				}
				// The files alone do not show that the list was parsed, so the wait also checks
				// the app data.
				return app().getAppData().size() == 2;
			}
		});
		// The caller must stop() the returned server, or its port stays bound.
		return s;
	}

	/** Installs a package, with an installer as on a device. */
	public static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Installing first lets the installer lookup find the package instead of throwing, as the
		// package-level mode makes it do.
		shadowOf(app().getPackageManager()).installPackage(info);
		app().getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
	}

	/** Sets the install time (Configuration's udid is static, so later tests do not set it). */
	public static void installedAgo(long millis) {
		// commit() writes at once, so the next read sees the value; installedAgo(3600000) dates
		// the install one hour back.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putLong("installTime", System.currentTimeMillis() - millis).commit();
	}

	/** Writes online_config.json: key, value, key, value... */
	public static void config(String... pairs) throws Exception {
		// pairs must have even length; an odd count throws ArrayIndexOutOfBoundsException. The
		// file is replaced whole, so keys of an earlier call are lost.
		JSONObject json = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			json.put(pairs[i], pairs[i + 1]);
		}
		write(new File(app().getFilesDir(), "online_config.json"), json.toString().getBytes("UTF-8"));
	}

	public static void write(File file, byte[] data) throws IOException {
		// file must have a parent folder; a bare name gives null here.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	/** A second start of the application, as after a restart. */
	public static GameApplication restart() throws Exception {
		GameApplication app = new GameApplication();
		// attachBaseContext is protected, hence reflection. The shared base context means the new
		// instance sees the same files and preferences, while app() still returns the first one.
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(app, app().getBaseContext());
		app.onCreate();
		return app;
	}

	/** Waits until the path was asked for, then a little for the download to end. */
	public static void awaitHit(final Server server, final String path) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.hits(path) > 0;
			}
		});
		// The hit is counted when the request starts, before its body is sent, so the pause lets
		// the download end; idling then runs what it posted.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms and throws AssertionError after 10 s; the condition runs on the test
		// thread.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more idle runs what the work seen by the last check posted.
		ShadowLooper.idleMainLooper();
	}

	/** An HTTP server on 127.0.0.1 serving the given paths; it counts the requests of each. */
	public static class Server implements HttpHandler {
		public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
		public final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
		/** paths whose body is cut off halfway, as by a dropped connection */
		public final Set<String> cut = ConcurrentHashMap.newKeySet();
		private final HttpServer server;

		public Server() throws IOException {
			// Port 0 takes a free port, which url() reads back; backlog 0 takes the system
			// default.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// A single context at "/" receives every path.
			server.createContext("/", this);
			server.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		public Server put(String path, String text) throws IOException {
			files.put(path, text.getBytes("UTF-8"));
			return this;
		}

		public int hits(String path) {
			Integer n = hits.get(path);
			return n == null ? 0 : n;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getPath();
			hits.put(path, hits(path) + 1);
			byte[] body = files.get(path);
			if (body != null && cut.contains(path)) {
				// Length 0 selects chunked encoding, so the half body gets no final chunk;
				// throwing leaves the exchange unclosed and the server drops the connection.
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write(body, 0, body.length / 2);
				exchange.getResponseBody().flush();
				throw new IOException("cut");
			}
			// A length of -1 sends no body, which a 404 needs.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
			exchange.close();
		}

		public void stop() {
			// A delay of 0 stops at once without waiting for open exchanges.
			server.stop(0);
		}
	}
}
