/*
 * Runs the HTTP wrapper against a loopback HttpServer and a local IP-lookup server, with its three
 * engine callbacks shadowed to record progress and the final result. Callbacks arrive on worker
 * threads, so results go into volatile fields and thread-safe lists. The done latch is counted
 * down on completion, and a test making another request must replace the latch first. The server
 * handler logs each request's method, Content-Type, X-Game header, body and client port. It
 * answers with a 20000-byte body whose first byte is 'x', sleeps first on /slow and returns status
 * 404 on /missing.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import ipify.IpAddressServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eHTTPRequest_WrapperTest.Engine.class)
public class s3eHTTPRequest_WrapperTest {
    static final List<long[]> progress = new CopyOnWriteArrayList<long[]>();
    static volatile Object[] completed;
    static volatile CountDownLatch done;

    @Implements(className = "s3eHTTPRequest_Wrapper")
    public static class Engine {
        /**
         * Keeps only downloaded and total bytes; the delta is not recorded.
         */
        @Implementation
        protected void onDownloadProgress(long delta, long downloadedBytes, long totalBytes, int context) {
            progress.add(new long[] {downloadedBytes, totalBytes});
        }

        @Implementation
        protected void onHttpDataRequestCompleted(byte[] data, String errorText, int statusCode, int context) {
            completed = new Object[] {data, errorText, statusCode, context};
            done.countDown();
        }

        @Implementation
        protected void onIPAddressUpdated(boolean success, String ipAddress) {
            completed = new Object[] {success, ipAddress};
            done.countDown();
        }
    }

    private HttpServer server;
    private final List<String> seen = new CopyOnWriteArrayList<String>();
    /**
     * Client ports of accepted requests; the same port twice means the connection was reused.
     */
    private final List<Integer> ports = new CopyOnWriteArrayList<Integer>();
    private final s3eHTTPRequest_Wrapper wrapper = new s3eHTTPRequest_Wrapper();

    @Before
    public void startServer() throws Exception {
        progress.clear();
        done = new CountDownLatch(1);
        // Port 0 picks a free port, which url reads back from the server.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            ports.add(exchange.getRemoteAddress().getPort());
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + exchange.getRequestHeaders().getFirst("X-Game") + " " + new String(in, StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow")) {
                // Outlasts the 300 timeout used in the timeout test.
                try { Thread.sleep(2000); } catch (InterruptedException e) { }
            }
            byte[] body = new byte[20000];
            body[0] = 'x';
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Sends the request with an X-Game header and context 42, then blocks up to 10 seconds for the
     * completion callback.
     */
    private Object[] request(int method, String url, byte[] data, int requestTimeout) throws Exception {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("X-Game", "on");
        wrapper.ll_httpDataRequest(method, url, data, headers, 0, requestTimeout, 42);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return completed;
    }

    @Test
    public void getReportsProgressThenTheBody() throws Exception {
        Object[] result = request(0, url("/data"), null, 0);
        assertEquals(20000, ((byte[]) result[0]).length);
        assertEquals('x', ((byte[]) result[0])[0]);
        assertNull(result[1]);
        assertEquals(200, result[2]);
        assertEquals(42, result[3]);
        // A GET sends no Content-Type and no body, so the logged line ends after the header value.
        assertEquals("GET null on ", seen.get(0));
        // The body arrives in more than one progress step, downloaded bytes never decrease, and
        // the last step reports all 20000 of 20000 bytes.
        assertTrue(progress.size() > 1);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i)[0] >= progress.get(i - 1)[0]);
        }
        assertArrayEquals(new long[] {20000, 20000}, progress.get(progress.size() - 1));
    }

    @Test
    public void postSendsJsonAndAnUnknownMethodIsAGet() throws Exception {
        request(1, url("/data"), "{\"a\":1}".getBytes(StandardCharsets.UTF_8), 0);
        // Method 1 is sent as POST with a JSON content type and the body unchanged.
        assertEquals("POST application/json on {\"a\":1}", seen.get(0));
        done = new CountDownLatch(1);
        // An unrecognised method value falls back to GET.
        request(7, url("/data"), null, 0);
        assertTrue(seen.get(1).startsWith("GET "));
        // A GET with a body is rejected on the calling thread, and no request reaches the server.
        assertThrows(IllegalArgumentException.class,
                () -> wrapper.ll_httpDataRequest(0, url("/data"), new byte[1], new HashMap(), 0, 0, 1));
        assertEquals(2, seen.size());
    }

    @Test
    public void errorStatusReportsNoData() throws Exception {
        Object[] result = request(0, url("/missing"), null, 0);
        assertNull(result[0]);
        // An error status delivers no data, an error message naming the code, and the code itself.
        assertEquals("Got error status code = 404", result[1]);
        assertEquals(404, result[2]);
        done = new CountDownLatch(1);
        request(0, url("/data"), null, 0);
        assertEquals("the error's connection is released and reused", ports.get(0), ports.get(1));
    }

    @Test
    public void refusedConnectionAndTimeoutReportFailure() throws Exception {
        int closedPort;
        // Binds and immediately closes a socket to get a local port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Object[] refused = request(0, "http://127.0.0.1:" + closedPort + "/", null, 0);
        assertNull(refused[0]);
        assertTrue(((String) refused[1]).length() > 0);
        // With no response, the status reported is 0 and the error text is non-empty.
        assertEquals(0, refused[2]);

        done = new CountDownLatch(1);
        long start = System.nanoTime();
        Object[] timedOut = request(0, url("/slow"), null, 300);
        assertEquals(0, timedOut[2]);
        // The request gives up well before the 2-second sleep ends, so the timeout was applied.
        assertTrue(System.nanoTime() - start < 1900_000_000L);
    }

    @Test
    public void looksUpTheIpAddress() throws Exception {
        IpAddressServer lookup = new IpAddressServer(0);
        // The lookup URL is read from this system property, which is pointed at the local server.
        System.setProperty("s3e.ipaddress.url", lookup.url());
        try {
            wrapper.ll_updateIPAddress();
            assertTrue(done.await(10, TimeUnit.SECONDS));
            assertEquals(true, completed[0]);
            assertEquals("127.0.0.1", completed[1]);
            // A successful lookup is also cached for ll_getIPAddress.
            assertEquals("127.0.0.1", wrapper.ll_getIPAddress());

            // With the lookup server stopped, the next update fails and clears the cached address.
            lookup.stop();
            done = new CountDownLatch(1);
            wrapper.ll_updateIPAddress();
            assertTrue(done.await(15, TimeUnit.SECONDS));
            assertEquals(false, completed[0]);
            assertNull(completed[1]);
            assertNull(wrapper.ll_getIPAddress());
        } finally {
            // Cleared so the override does not outlast this test.
            System.clearProperty("s3e.ipaddress.url");
        }
    }
}
