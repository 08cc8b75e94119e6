/*
 * Stand-in for the channel service, which cannot be reached here: a small HTTP server on 127.0.0.1
 * that answers GET <base>getChannelEntitySimple?channelID=N from a data file (see
 * stubs/channels.properties). It dates the day's programmes today, marks the one on air now, and
 * answers an unknown channel with an error text.
 */
package channelservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Properties;

public class ChannelService {

    /** Programmes run on this machine's clock and are sent in UTC. */
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'.000Z'").withZone(ZoneOffset.UTC);

    private final Properties data = new Properties();
    private final HttpServer server;

    /** Starts serving dataFile on 127.0.0.1:port; port 0 takes a free one. */
    public ChannelService(int port, Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getChannelEntitySimple", this::answer);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        byte[] body = channel(query.replaceFirst("^(.*&)?channelID=([^&]*).*$", "$2"))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String channel(String id) {
        String link = data.getProperty(id + ".link");
        if (link == null) {
            return "{\"error\":" + quote("Неизвестный канал " + id) + ",\"warning\":null}";
        }
        StringBuilder epg = new StringBuilder();
        LocalDateTime now = LocalDateTime.now();
        for (int i = 1; !data.getProperty(id + ".epg." + i, "").isEmpty(); i++) {
            // "HH:mm HH:mm Title": a stop that is not after the start is on the next day.
            String[] programme = data.getProperty(id + ".epg." + i).split(" ", 3);
            LocalDateTime start = now.toLocalDate().atTime(LocalTime.parse(programme[0]));
            LocalDateTime stop = now.toLocalDate().atTime(LocalTime.parse(programme[1]));
            if (!stop.isAfter(start)) {
                stop = stop.plusDays(1);
            }
            boolean onAir = !now.isBefore(start) && now.isBefore(stop);
            epg.append(epg.length() == 0 ? "" : ",")
                    .append("{\"Title\":").append(quote(programme[2]))
                    .append(",\"TimeStart\":").append(quote(TIME.format(start.atZone(ZoneId.systemDefault()))))
                    .append(",\"TimeStop\":").append(quote(TIME.format(stop.atZone(ZoneId.systemDefault()))))
                    .append(",\"isActive\":").append(onAir).append('}');
        }
        String stream = link.isEmpty() ? ""
                : "{\"link\":" + quote(link) + ",\"size\":" + quote(data.getProperty(id + ".size")) + "}";
        return "{\"error\":" + quote(data.getProperty(id + ".error"))
                + ",\"warning\":" + quote(data.getProperty(id + ".warning"))
                + ",\"epg\":[" + epg + "],\"channel_name\":{\"stream\":[" + stream + "]}}";
    }

    /** A JSON string, or JSON null for null. */
    private static String quote(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
