// Stand-in for the recitation audio host (quran.ksu.edu.sa) and for the host that
// QuranActivity.isInternetAvailable looks up, neither of which can be reached here: a small static
// file server that serves a folder's files by their request path on 127.0.0.1, port 80 unless
// another is given, with 404 for a missing file. stubs/hosts points both names at it.
// Run: java stubs/audiohost/AudioHost.java <folder> [port]
package audiohost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AudioHost {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                // a length here is sent as Content-Length
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 80);
    }
}
