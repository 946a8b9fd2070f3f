package backend;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.*;
import org.json.*;

/** Stand-in for the back end, a server: serves a store file and one user's inventory. */
public class BackEnd {

    public static HttpServer start(String pStoreFile, int pPort) throws IOException {
        String lStore = Files.readString(Path.of(pStoreFile));
        JSONObject lInventory = new JSONObject();
        HttpServer lServer = HttpServer.create(new InetSocketAddress("localhost", pPort), 0);
        lServer.createContext("/", e -> {
            String lPath = e.getRequestURI().getPath();
            if (lPath.equals("/actions")) {
                JSONObject lActions = new JSONObject(new JSONTokener(e.getRequestBody()));
                lActions.keySet().forEach(lKey -> lInventory.put(lKey, lInventory.optInt(lKey) + lActions.getInt(lKey)));
            }
            byte[] lBody = (lPath.equals("/store") ? lStore : lInventory.toString()).getBytes("UTF-8");
            e.sendResponseHeaders(200, lBody.length);
            e.getResponseBody().write(lBody);
            e.close();
        });
        lServer.start();
        return lServer;
    }

    public static void main(String[] pArgs) throws IOException {
        start(pArgs[0], Integer.parseInt(pArgs[1]));
    }
}
