/*
 * Stand-in for the online IMEI lookup site, written for this project: the real site cannot be
 * reached from these machines. A small HTTP server on the JDK's own com.sun.net.httpserver that
 * answers GET /?imei=N with a page that the app's LoadServer reads as it reads the real one: a line
 * holding "Information about your phone", then div.tt title and div.cc value pairs computed from N
 * (the IMEI, its TAC, its serial, its check digit and whether the Luhn check passes), then a line
 * holding "button readmore". When N is not 15 digits the page has no such block.
 * Start it with a port: java -cp target/classes lookup.ImeiLookupServer 8080
 */
package lookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class ImeiLookupServer {
    private final HttpServer server;

    /**
     * Serves on this machine's loopback address; port 0 takes a free one.
     */
    public ImeiLookupServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ImeiLookupServer server = new ImeiLookupServer(Integer.parseInt(args[0]));
        System.out.println("Lookup stand-in: http://127.0.0.1:" + server.getPort() + "/?imei=");
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] page = page(imei(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(page);
        }
    }

    private static String imei(String query) {
        if (query != null) {
            for (String parameter : query.split("&")) {
                if (parameter.startsWith("imei=")) {
                    return URLDecoder.decode(parameter.substring(5), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String page(String imei) {
        StringBuilder page = new StringBuilder("<html><body>\n");
        if (imei.matches("\\d{15}")) {
            page.append("<h2>Information about your phone</h2>\n");
            row(page, "IMEI", imei);
            row(page, "TAC", imei.substring(0, 8));
            row(page, "Serial number", imei.substring(8, 14));
            row(page, "Check digit", imei.substring(14));
            row(page, "Luhn check", luhn(imei) ? "Passed" : "Failed");
            page.append("<a class=\"button readmore\" href=\"#\">Read more</a>\n");
        } else {
            page.append("<p>Enter an IMEI of 15 digits.</p>\n");
        }
        return page.append("</body></html>\n").toString();
    }

    private static void row(StringBuilder page, String title, String value) {
        page.append("<div class=\"tt\">").append(title).append(":</div>\n");
        page.append("<div class=\"cc\">").append(value).append("</div>\n");
    }

    /**
     * Every second digit from the left is doubled, less 9 when over 9; the sum of all must end in 0.
     */
    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
