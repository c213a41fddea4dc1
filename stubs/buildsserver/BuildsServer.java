// Stand-in for the builds API and its file server (stubs/): serves one folder on 127.0.0.1, HTTP on
// port 80 and HTTPS on port 443 (the key store named by javax.net.ssl.keyStore). GET /builds
// answers the JSON array in the folder's builds.json, filtered by each query field (enable=true)
// and ordered by _sort; any other path answers the file under the folder, and / answers 200.
package buildsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import javax.net.ssl.SSLContext;

public class BuildsServer {
    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
    }

    /** Starts the HTTP and the HTTPS server on the folder; the caller stops both. */
    public static HttpServer[] start(File folder) throws Exception {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        HttpServer[] servers = {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https};
        for (HttpServer server : servers) {
            server.createContext("/", exchange -> {
                try {
                    serve(folder, exchange);
                } catch (Exception e) {
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            });
            server.start();
        }
        return servers;
    }

    private static void serve(File folder, HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/builds")) {
            body = builds(new File(folder, "builds.json"), exchange.getRequestURI().getRawQuery());
        } else if (new File(folder, path).isFile()) {
            body = Files.readAllBytes(new File(folder, path).toPath());
        } else if (path.equals("/")) {
            body = new byte[0];
        } else {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] builds(File file, String query) throws Exception {
        JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        List<JSONObject> builds = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) builds.add(all.getJSONObject(i));
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] field = URLDecoder.decode(pair, "UTF-8").split("=", 2);
            if (field[0].equals("_sort")) {
                builds.sort(Comparator.comparingDouble(build -> build.optDouble(field[1])));
            } else {
                builds.removeIf(build -> !String.valueOf(build.opt(field[0])).equals(field[1]));
            }
        }
        return new JSONArray(builds).toString().getBytes(StandardCharsets.UTF_8);
    }
}
