// Stand-in for the app backend's api/network/* paths (the speed-test endpoints of NetTestFragment and
// NetTestFragment1), which cannot be had: handlers added to the replacement server (BackendServer).
package backend;

import com.google.gson.JsonPrimitive;

/**
 * - api/network/network_speed: answers the download URL in "data", on the host the call came to;
 * - api/network/download_file?size=N: N bytes (N defaults to downloadBytes), after answerDelayMillis;
 * - api/network/upload_file: answers the number of body bytes it received.
 */
public final class NetworkHandlers {
    /** Size of the download that network_speed hands out. */
    public static volatile int downloadBytes = 8 * 1024 * 1024;
    /** Time the download waits before it answers (a slow link); 0 by default. */
    public static volatile long answerDelayMillis = 0;

    private NetworkHandlers() {
    }

    public static void install(BackendServer s) {
        s.handle("api/network/network_speed", c -> {
            String host = c.header("Host");
            if (host.isEmpty()) {
                host = "127.0.0.1:" + s.port();
            }
            return BackendServer.Reply.ok(new JsonPrimitive(
                    "http://" + host + "/api/network/download_file?size=" + downloadBytes));
        });
        s.handle("api/network/download_file", c -> {
            int size = downloadBytes;
            if (c.query != null) {
                for (String part : c.query.split("&")) {
                    if (part.startsWith("size=")) {
                        size = Integer.parseInt(part.substring(5));
                    }
                }
            }
            if (size < 0) {
                throw new IllegalArgumentException("size " + size);
            }
            if (answerDelayMillis > 0) {
                Thread.sleep(answerDelayMillis);
            }
            return BackendServer.Reply.bytes(200, "application/octet-stream", new byte[size]);
        });
        s.handle("api/network/upload_file", c -> BackendServer.Reply.ok(new JsonPrimitive(c.body.length)));
    }
}
