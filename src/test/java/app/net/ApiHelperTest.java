package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ApiHelper's six calls, through the app's own client pointed by the proxy properties at a proxy
 * of the test's own on 127.0.0.1 (RecordingProxy), which records what arrived and answers with a
 * numbered text.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

    /** Records the outcome and whether it arrived on the main thread. */
    static final class Loader implements SpinnerLoader {
        String result;
        boolean failed;
        boolean onMain;

        @Override
        public void onFailure() {
            failed = true;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onResult(String text) {
            result = text;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    RecordingProxy proxy;
    List<RecordingProxy.Seen> seen;

    @Before
    public void startProxy() throws Exception {
        proxy = new RecordingProxy();
        seen = proxy.seen;
        proxyTo(proxy.port());
        RecordingProxy.trustTestCa(null);
    }

    @After
    public void stopProxy() throws Exception {
        proxy.close();
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        RecordingProxy.restoreTrust();
        ApiHelper.token = null;
    }

    /** Points both http and https calls at the proxy on 127.0.0.1, so nothing goes elsewhere. */
    static void proxyTo(int port) {
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", Integer.toString(port));
        }
    }

    /** Runs the main looper until the condition holds (the calls run on a background thread). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper until the loader has its outcome (the call runs on a background thread). */
    static void await(Loader loader) throws InterruptedException {
        for (int i = 0; i < 3000 && loader.result == null && !loader.failed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the loader got no outcome", loader.result != null || loader.failed);
    }

    /** The loader got the server's reply to the last request, on the main thread. */
    void assertReplied(Loader loader) {
        assertEquals("reply " + seen.size(), loader.result);
        assertTrue(loader.onMain);
        assertFalse(loader.failed);
    }

    RecordingProxy.Seen last() {
        return seen.get(seen.size() - 1);
    }

    @Test
    public void requestByIdSendsTheIdInUrlAndForm() throws Exception {
        Loader loader = new Loader();
        ApiHelper.requestById(4217, loader);
        await(loader);
        assertEquals("POST", last().method);
        assertTrue(last().uri.endsWith("4217"));
        assertEquals(List.of("4217"), last().formValues);
        assertReplied(loader);
    }

    @Test
    public void postParamsSendsTheSixFormFields() throws Exception {
        Loader loader = new Loader();
        ApiHelper.postParams("Name A", 11, 2, "http://pic.test/a b.png", 5, 9, loader);
        await(loader);
        assertEquals("POST", last().method);
        assertEquals(List.of("Name A", "11", "2", "http://pic.test/a b.png", "5", "9"), last().formValues);
        assertReplied(loader);
    }

    @Test
    public void postSignedSendsDataTimeIdAndItsHeaders() throws Exception {
        // postJson's URL starts with the prefix that postSigned's first header puts before data.
        Loader plain = new Loader();
        ApiHelper.postJson("0", plain);
        await(plain);
        RecordingProxy.Seen json = last();

        ApiHelper.token = "token-from-key-check";
        Loader loader = new Loader();
        long before = System.currentTimeMillis();
        ApiHelper.postSigned("data-x", "815", loader);
        await(loader);
        long after = System.currentTimeMillis();
        RecordingProxy.Seen signed = last();
        assertReplied(loader);

        assertTrue(signed.uri.contains("data-x"));
        assertTrue(signed.uri.endsWith("815"));
        Matcher numbers = Pattern.compile("\\d{10,}").matcher(signed.uri);
        boolean timeSent = false;
        while (numbers.find()) {
            long n = Long.parseLong(numbers.group());
            timeSent |= n >= before && n <= after;
        }
        assertTrue("the URL carries the time of the call", timeSent);

        // postSigned's headers are what its request carries beyond postJson's plain one. (Its
        // RequestBuilder.header replaces by name, so a header set twice under one name goes once.)
        Set<Map.Entry<String, String>> added = new HashSet<>(signed.headers.entrySet());
        added.removeAll(json.headers.entrySet());
        Set<String> values = new HashSet<>();
        for (Map.Entry<String, String> header : added) {
            values.add(header.getValue());
        }
        assertTrue(values.contains("token-from-key-check"));
        boolean prefixed = false;
        for (String value : values) {
            // Through the tunnel the request line holds the path, so the header's scheme and host go.
            String path = value.replaceFirst("^[a-z]+://[^/]*", "");
            prefixed |= value.endsWith("data-x") && json.uri.startsWith(path.replace("data-x", "0"));
        }
        assertTrue("one header is the postJson prefix followed by data", prefixed);
    }

    @Test
    public void postJsonPutsTheIdInTheUrl() throws Exception {
        Loader loader = new Loader();
        ApiHelper.postJson("9931", loader);
        await(loader);
        assertEquals("GET", last().method);
        assertTrue(last().uri.contains("9931"));
        assertReplied(loader);
    }

    @Test
    public void getRequestSendsTheWholeUrl() throws Exception {
        Loader loader = new Loader();
        ApiHelper.getRequest("http://caller.test/page/x?a=1&b=two", loader);
        await(loader);
        assertEquals("GET", last().method);
        assertEquals("http://caller.test/page/x?a=1&b=two", last().uri);
        assertReplied(loader);
    }

    @Test
    public void postRawSendsOneFormField() throws Exception {
        Loader loader = new Loader();
        ApiHelper.postRaw("raw = data&more", loader);
        await(loader);
        assertEquals("POST", last().method);
        assertEquals(List.of("raw = data&more"), last().formValues);
        assertReplied(loader);
    }

    @Test
    public void failedCallsReachTheirLoadersFailureOnTheMainThread() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        Loader[] loaders = new Loader[6];
        for (int i = 0; i < loaders.length; i++) {
            loaders[i] = new Loader();
        }
        ApiHelper.requestById(1, loaders[0]);
        ApiHelper.postParams("n", 1, 1, "p", 1, 1, loaders[1]);
        ApiHelper.postSigned("d", "1", loaders[2]);
        ApiHelper.postJson("1", loaders[3]);
        ApiHelper.getRequest("http://caller.test/x", loaders[4]);
        ApiHelper.postRaw("r", loaders[5]);
        for (Loader loader : loaders) {
            await(loader);
            assertTrue(loader.failed);
            assertTrue(loader.onMain);
            assertNull(loader.result);
        }
        assertTrue(seen.isEmpty());
    }
}
