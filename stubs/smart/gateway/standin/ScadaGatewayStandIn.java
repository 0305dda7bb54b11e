/*
 * STAND-IN for the SCADA gateway server, a host this machine lacks. It answers the program's own
 * client (smart.gateway.client.RestGatewayJavaClient) on 127.0.0.1 with what the user writes into
 * the files of a folder: GET <context>/pds and <context>/pas serve the digital and analog points
 * as pds.txt and pas.txt stand at each request; <context>/sde and <context>/alr serve each line of
 * sde.txt and alr.txt once, the first time it is asked for after it was written (lines already
 * there when the stand-in starts count as served, so a restart replays nothing). Each answer is
 * plain text: the collect time (now, in epoch ms) on the first line, then one raw line a point.
 *
 * Usage: java -cp target/classes smart.gateway.standin.ScadaGatewayStandIn <folder> [port] [context]
 * (defaults: port 8091, context /gateway, as GATEWAY_URL in smartmodel.properties).
 */
package smart.gateway.standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScadaGatewayStandIn {

	private final File folder;
	/** Lines of sde.txt and alr.txt already served. */
	private final Map<String, Integer> served = new HashMap<String, Integer>();

	public ScadaGatewayStandIn(File folder) throws IOException {
		this.folder = folder;
		read("sde");
		read("alr");
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 1) {
			System.err.println("Usage: ScadaGatewayStandIn <folder> [port] [context]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8091;
		String context = args.length > 2 ? args[2] : "/gateway";
		start(new File(args[0]), port, context);
		System.out.println("SCADA gateway stand-in on http://127.0.0.1:" + port + context + " serving " + args[0]);
	}

	public static HttpServer start(File folder, int port, String context) throws IOException {
		final ScadaGatewayStandIn gateway = new ScadaGatewayStandIn(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		for (final String kind : new String[] { "pds", "pas", "sde", "alr" })
			server.createContext(context + "/" + kind, exchange -> gateway.answer(exchange, kind));
		server.start();
		return server;
	}

	private void answer(HttpExchange exchange, String kind) throws IOException {
		StringBuilder body = new StringBuilder().append(System.currentTimeMillis()).append('\n');
		for (String line : read(kind))
			body.append(line).append('\n');
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Points as they stand; events and alarms past those already served. A file that got shorter
	 * was written anew, and is served from its start.
	 */
	private synchronized List<String> read(String kind) throws IOException {
		File file = new File(folder, kind + ".txt");
		List<String> lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
		lines.removeIf(line -> line.trim().isEmpty());
		if (kind.equals("pds") || kind.equals("pas"))
			return lines;
		int from = served.containsKey(kind) && served.get(kind) <= lines.size() ? served.get(kind) : 0;
		served.put(kind, lines.size());
		return lines.subList(from, lines.size());
	}
}
