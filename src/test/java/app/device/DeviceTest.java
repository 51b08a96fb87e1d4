/*
 * Two Robolectric tests. The first checks that EventTracker drops events with bad names, events
 * with more than ten tags, and a zero session, and records the rest on its handler's looper. The
 * second runs HttpClient against a JDK HttpServer on a free local port. It checks that a 200 JSON
 * body becomes a JsonResponse, a 500 becomes a StatusResponse, and a call that cannot complete
 * becomes an ExceptionResponse.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    public void eventTrackerRefusesBadNamesAndMoreThanTenTags() {
        EventTracker tracker = new EventTracker(new ClientConfig());
        Map<String, String> tags = new HashMap<>();
        // Ten tags, the largest count the tracker keeps.
        for (int i = 0; i < 10; i++) tags.put("k" + i, "v");
        // Rejected: the name contains a comma.
        tracker.recordEvent("buy,now", 1, null);
        // Accepted, so it becomes entry 0.
        tracker.recordEvent("buy", 1, tags);
        tags.put("k10", "v");
        // Eleven tags now, so this event is dropped.
        tracker.recordEvent("buy", 1, tags);
        // A zero-length session is not recorded, while 3 is recorded and becomes entry 1.
        tracker.recordSession(0);
        tracker.recordSession(3);
        // Recording is posted to the handler's looper, so idling it runs the pending work before
        // entries are read.
        shadowOf(tracker.handler.getLooper()).idle();

        assertEquals(2, tracker.handler.entries.size());
        assertEquals("buy", tracker.handler.entries.get(0).name);
        assertEquals(3, tracker.handler.entries.get(1).value);
    }

    @Test
    public void httpClientAnswersAParsedBodyForOkAndTheStatusOtherwise() throws Exception {
        // Port 0 lets the system pick a free port, read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            // Echoes the query string as msg, proving that the query part reached the server.
            byte[] reply = ("{\"code\":7,\"msg\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 sends the status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Response ok = new HttpClient().postRequest(base + "/ok", "a=1", "body".getBytes(), new HashMap<>());
            assertEquals(7, ((JsonResponse) ok).code);
            assertEquals("a=1", ((JsonResponse) ok).message);
            Response fail = new HttpClient().postRequest(base + "/fail", "", null, new HashMap<>());
            assertEquals(500, ((StatusResponse) fail).code);
            // A null header map makes the call fail inside HttpClient, which returns the failure
            // as an ExceptionResponse instead of throwing.
            assertTrue(new HttpClient().postRequest(base + "/ok", "", null, null) instanceof ExceptionResponse);
        } finally {
            server.stop(0);
        }
    }
}
