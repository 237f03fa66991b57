// Plain stand-in for the command server that the transceiver asks for tasks: listens on
// 127.0.0.1 at the given port, prints each request body it receives and answers each POST with
// the task list in the given JSON file.
// Run: java stubs/commandserver/CommandServer.java PORT TASK_FILE
package commandserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CommandServer {
    public static HttpServer start(int port, String taskFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            boolean post = "POST".equals(exchange.getRequestMethod());
            byte[] answer = post ? Files.readAllBytes(Paths.get(taskFile)) : new byte[0];
            exchange.sendResponseHeaders(post ? 200 : 405, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("command server on http://127.0.0.1:" + server.getAddress().getPort() + "/ answering with " + args[1]);
    }
}
