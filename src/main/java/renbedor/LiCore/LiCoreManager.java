/*
 * Keeps the back end's address and cache folder as static settings and sends every request through
 * one blocking call that sets isOnline by whether it got an answer.
 */
package renbedor.LiCore;

import java.io.IOException;
import java.net.*;

/** The kit's connection to the back end. */
public class LiCoreManager {

    /** The back end's address. */
    public static String serverUrl = "http://localhost:8080";

    /** The local cache's folder. */
    public static String cacheFolder = "iap-cache";

    /** Whether the last request got an answer. */
    public static volatile boolean isOnline;

    /** GETs pPath, or POSTs pBody; returns the answer. */
    public static String request(String pPath, String pBody) throws LiErrorHandler {
        try {
            URLConnection lConnection = new URL(serverUrl + pPath).openConnection();
            // A body plus doOutput makes the HTTP connection POST instead of GET.
            if (pBody != null) {
                lConnection.setDoOutput(true);
                lConnection.getOutputStream().write(pBody.getBytes("UTF-8"));
            }
            // An HTTP error status comes out of getInputStream as an IOException too, so it also
            // counts as COMMUNICATION_ERROR.
            String lAnswer = new String(lConnection.getInputStream().readAllBytes(), "UTF-8");
            isOnline = true;
            return lAnswer;
        } catch (IOException e) {
            isOnline = false;
            throw new LiErrorHandler(LiErrorHandler.RenbedorResponse.COMMUNICATION_ERROR, e.toString());
        }
    }
}
