// Stands in for the Matomo server: prints each hit on the tracking URL as a line of its decoded parameters.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class MatomoServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/matomo.php", exchange -> {
            String hit = "";
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                hit += URLDecoder.decode(pair, "UTF-8") + "  ";
            }
            // Hits are only printed, never stored as a Matomo server stores them.
            System.out.println(hit);
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }
}
