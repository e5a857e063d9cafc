/*
 * Stand-in for the job search server, which can't be had here. It answers the app's search
 * address (path /jobsearch) from the job list in jobs.json beside it; anything else, such as the
 * ads status request sent at start, gets a 404, so no ads. The emulator reaches it through the
 * JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so no address in the
 * app changes and the request line holds the absolute URL.
 *
 * Start: java -cp "target/lib/*:target/app.jar" jobserver.JobServer PORT stubs/jobserver/jobs.json
 */
package jobserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JobServer {

    private final JSONArray jobs;
    private final HttpServer server;

    public JobServer(int port, String jobsFile) throws IOException {
        jobs = new JSONArray(new String(Files.readAllBytes(Paths.get(jobsFile)), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = new byte[0];
        int status = 404;
        if ("/jobsearch".equals(exchange.getRequestURI().getPath())) {
            body = search(query(exchange.getRequestURI().getRawQuery())).toString().getBytes("UTF-8");
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Jobs whose title holds every word of q, in the country, city or state ("any" or empty for
     * all), of the job type and at most days old; the window from start (0-based), limit long.
     */
    JSONObject search(Map<String, String> q) {
        String[] words = lower(q.get("q")).split("\\s+");
        String country = lower(q.get("country"));
        String location = lower(q.get("location"));
        String type = lower(q.get("jobtype"));
        int days = number(q.get("days"), Integer.MAX_VALUE);
        int start = number(q.get("start"), 0);
        int limit = number(q.get("limit"), 10);
        JSONArray results = new JSONArray();
        int total = 0;
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            String title = " " + lower(job.getString("jobtitle")) + " ";
            boolean match = (country.isEmpty() || country.equals(lower(job.getString("country"))))
                    && (location.isEmpty() || location.equals("any")
                        || location.equals(lower(job.getString("city")))
                        || location.equals(lower(job.getString("state"))))
                    && (type.isEmpty() || type.equals(lower(job.getString("jt"))))
                    && job.getInt("days") <= days;
            for (String word : words) {
                match = match && (word.isEmpty() || title.contains(" " + word + " "));
            }
            if (!match) {
                continue;
            }
            if (total >= start && total < start + limit) {
                results.put(new JSONObject()
                        .put("jobtitle", job.getString("jobtitle"))
                        .put("company", job.getString("company"))
                        .put("formattedLocation", job.getString("city") + ", " + job.getString("state"))
                        .put("city", job.getString("city"))
                        .put("state", job.getString("state"))
                        .put("country", job.getString("country"))
                        .put("snippet", job.getString("snippet"))
                        .put("url", job.getString("url"))
                        .put("jt", job.getString("jt"))
                        .put("formattedRelativeTime", job.getInt("days") + " days ago"));
            }
            total++;
        }
        return new JSONObject().put("totalResults", total).put("results", results);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static String lower(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public static void main(String[] args) throws IOException {
        JobServer server = new JobServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("job server stand-in on 127.0.0.1:" + server.getPort());
    }
}
