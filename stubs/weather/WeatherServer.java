/*
 * Stand-in for the weather service, which can't be had here: a small HTTP server on localhost that answers every
 * weather request, for any coordinates, with the temperature, city and country that it was started with, in the
 * reply format that GetWeatherInfoTask reads.
 * Start: java -cp target/classes weather.WeatherServer <port> <temperature> <city> <country>
 */
package weather;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class WeatherServer {

	public static HttpServer start(int port, String temperature, String city, String country) throws Exception {
		final byte[] reply = String.format("{\"name\":\"%s\",\"main\":{\"temp\":%s},\"sys\":{\"country\":\"%s\"}}",
				city, temperature, country).getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(reply);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("weather stand-in on http://localhost:" + args[0] + "/");
	}
}
