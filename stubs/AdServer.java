/*
 * A stand-in for the ad network's server, which is not rebuilt here. It serves one ad, or none,
 * on 127.0.0.1, answers every other request with an empty 200, and keeps each request for tests.
 */
package com.valvador.android;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
	final HttpServer server;
	final List<String> requests = new CopyOnWriteArrayList<>();
	volatile String ad;

	/** Serves the ad's JSON, or none when it is null, on the port (0: any free one). */
	public AdServer(String ad, int port) throws IOException {
		this.ad = ad;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String request = exchange.getRequestURI().toString();
			requests.add(request);
			System.out.println(request);
			boolean isAd = exchange.getRequestURI().getPath().equals("/ad");
			String body = isAd ? this.ad : null;
			if (body == null) {
				exchange.sendResponseHeaders(isAd ? 204 : 200, -1);
			} else {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
			}
			exchange.close();
		});
		server.start();
	}

	String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	void stop() {
		server.stop(0);
	}

	/** java stubs/AdServer.java PORT [AD_JSON_FILE] */
	public static void main(String[] args) throws IOException {
		new AdServer(args.length > 1 ? Files.readString(Path.of(args[1])) : null, Integer.parseInt(args[0]));
	}
}
