/*
 * A stand-in for the game's score server, ad-settings server and cross-promotion server, NOT the real
 * servers. It listens on this machine's loopback (127.0.0.1) only and answers from the data files in its
 * folder (system property standin.dir, default stubs/server) and, for scores, from the uploads it has
 * received since it started (kept in memory only).
 *
 *   /scores/gamescore_swp_fr_an_v1.php?update=0&game_mode=M&sub_mode=S&count=N
 *       up to N rows (at most 10, all the game reads) for M and S, best score first, each "name\nscore\nlevel\n"
 *   /scores/gamescore_swp_fr_an_v1.php?update=1&game_mode=M&sub_mode=S&scr_name=..&scr_score=..&scr_level=..
 *       keeps the row; key, game_id, type and the version fields are not checked
 *   /mobileads/php/intadinfo_an_swpfruits_v2.php   the "S M E" line of adinfo.txt
 *   /crossads.php   the lines of crossads.txt joined by "<BR>", with {base} replaced by this server's URL
 *   /images/NAME.png   a PNG from images/
 * Any other path: 404. The data formats are described at the top of each data file.
 *
 * Run:   java stubs/server/StandInServer.java [port]      (from the repo root; default port 8080)
 * Tests: HttpServer s = StandInServer.start(0); int port = s.getAddress().getPort(); ...; s.stop(0);
 */
package com.ralrozo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

	private record Row(int mode, int subMode, long score, int level, String name) {}

	private final Path dir;
	private final List<Row> uploads = new ArrayList<>();
	private String base;

	private StandInServer(Path dir) {
		this.dir = dir;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server at http://127.0.0.1:" + server.getAddress().getPort() + " (Ctrl-C stops it)");
	}

	/** Starts on 127.0.0.1:port (0 = any free port); the caller stops it with stop(0). */
	public static HttpServer start(int port) throws IOException {
		StandInServer s = new StandInServer(Path.of(System.getProperty("standin.dir", "stubs/server")));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", s::handle);
		server.start();
		return server;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body;
		if (path.equals("/scores/gamescore_swp_fr_an_v1.php")) {
			body = text(scores(query(ex)));
		} else if (path.equals("/mobileads/php/intadinfo_an_swpfruits_v2.php")) {
			body = text(dataLines("adinfo.txt").get(0));
		} else if (path.equals("/crossads.php")) {
			body = text(String.join("<BR>", dataLines("crossads.txt")).replace("{base}", base));
		} else if (path.matches("/images/[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(dir.resolve(path.substring(1)))) {
			type = "image/png";
			body = Files.readAllBytes(dir.resolve(path.substring(1)));
		} else {
			status = 404;
			body = text("not found\n");
		}
		System.out.println("stand-in: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** update=1 keeps the row; update=0 answers the best rows of the mode, "name\nscore\nlevel\n" each. */
	private String scores(Map<String, String> q) throws IOException {
		int mode = Integer.parseInt(q.get("game_mode")), subMode = Integer.parseInt(q.get("sub_mode"));
		if ("1".equals(q.get("update"))) {
			uploads.add(new Row(mode, subMode, Long.parseLong(q.get("scr_score")), Integer.parseInt(q.get("scr_level")),
					q.get("scr_name").replaceAll("[\\r\\n]+", " ")));
			return "OK\n";
		}
		List<Row> rows = new ArrayList<>();
		for (String line : dataLines("scores.txt")) {
			String[] f = line.split("\\s+", 5);
			rows.add(new Row(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Long.parseLong(f[2]), Integer.parseInt(f[3]), f[4]));
		}
		rows.addAll(uploads);
		StringBuilder out = new StringBuilder();
		rows.stream().filter(r -> r.mode() == mode && r.subMode() == subMode)
				.sorted(Comparator.comparingLong(Row::score).reversed())
				.limit(Math.min(Integer.parseInt(q.getOrDefault("count", "10")), 10)) // the game reads ten rows at most
				.forEach(r -> out.append(r.name()).append('\n').append(r.score()).append('\n').append(r.level()).append('\n'));
		return out.toString();
	}

	/** The lines of a data file that are neither blank nor "#" comments, trimmed. */
	private List<String> dataLines(String file) throws IOException {
		List<String> lines = new ArrayList<>();
		for (String line : Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.trim().startsWith("#"))
				lines.add(line.trim());
		}
		return lines;
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return q;
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
