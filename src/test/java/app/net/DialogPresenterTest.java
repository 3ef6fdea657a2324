package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import QuavoMex.Auth.MainActivity;
import QuavoMex.Auth.R;

/**
 * DialogPresenter's jobs, opened from the app's start against the backend and ad stand-ins: the
 * category and product lists, the result handler, and the image and message dialogs of a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogPresenterTest {
    static final String LIST = "{\"state\":\"1\",\"data\":{\"categories\":["
            + "{\"cate_id\":3,\"name\":\"Cat A\",\"products\":[{\"product_id\":31,\"name\":\"P 1\"}]},"
            + "{\"cate_id\":4,\"name\":\"Cat B\",\"products\":[]}]}}";

    static Process backend;
    static int backendPort;
    static File trustStore;
    static final Properties data = new Properties();

    MainActivity activity;
    DialogPresenter presenter;
    Process adServer;
    HttpServer pictures;

    /** Runs the backend stand-in as the README does, on a free port. */
    @BeforeClass
    public static void startBackend() throws Exception {
        File log = new File(java.nio.file.Files.createTempDirectory("backend").toFile(), "backend.log");
        backend = new ProcessBuilder(javaCommand(), "stubs/backend/Backend.java", "0", "stubs/backend/data.properties", log.getPath())
                .redirectErrorStream(true).start();
        String started = new BufferedReader(new InputStreamReader(backend.getInputStream(), StandardCharsets.UTF_8)).readLine();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("127\\.0\\.0\\.1:(\\d+), .*trust store (.*)$").matcher(String.valueOf(started));
        assertTrue(started, m.find());
        backendPort = Integer.parseInt(m.group(1));
        trustStore = new File(m.group(2));
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/backend/data.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.destroy();
    }

    @Before
    public void open() throws Exception {
        ApiHelperTest.proxyTo(backendPort);
        RecordingProxy.trustTestCa(trustStore);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        presenter = new DialogPresenter(activity, 7);
        presenter.open();
        AlertDialog loading = presenter.dialog;
        waitFor(() -> !presenter.entries.isEmpty() || !message(loading).isEmpty());
        assertFalse("the list failed to load", presenter.entries.isEmpty());
    }

    @After
    public void stop() throws Exception {
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        RecordingProxy.restoreTrust();
        if (adServer != null) {
            adServer.destroy();
        }
        if (pictures != null) {
            pictures.stop(0);
        }
    }

    @Test
    public void openingListsTheCategoriesThenTheChosenCategorysProducts() throws Exception {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int before = shown.size();
        activity.findViewById(R.id.avatar).performClick();
        LinearLayout layout = (LinearLayout) shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(before)).getView();
        Spinner categories = (Spinner) layout.getChildAt(0);
        Spinner products = (Spinner) layout.getChildAt(1);
        waitFor(() -> categories.getAdapter() != null);
        // MainActivity asks for list 0, which the stand-in answers with its default list.
        EnvelopeData held = new Gson().fromJson(data.getProperty("list"), ResponseWrapper.class).data;
        assertEquals(held.categories.size(), categories.getAdapter().getCount());
        assertEquals(held.categories.get(1).name, categories.getAdapter().getItem(1));
        categories.getOnItemSelectedListener().onItemSelected(categories, null, 0, 0);
        SpinnerAdapter chosen = products.getAdapter();
        assertEquals(held.categories.get(0).products.size(), chosen.getCount());
        assertEquals(held.categories.get(0).products.get(1).name, chosen.getItem(1));

        new SpinnerBinder(presenter).onResult(LIST);
        presenter.listSpinner.getOnItemSelectedListener().onItemSelected(presenter.listSpinner, null, 1, 1);
        assertTrue(presenter.channels.isEmpty());
    }

    @Test
    public void resultHandlerShowsTheMessageOrWhatTheAdStandInSends() throws Exception {
        // The window's neutral button orders the chosen product; the stand-in's status reply
        // carries a handle that does not match.
        presenter.window.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        uff68 held = new Gson().fromJson(data.getProperty("status"), uff68.class);
        AlertDialog ordering = presenter.dialog;
        waitFor(() -> held.message.equals(message(ordering)));

        AdHttpRequest.address = "http://127.0.0.1:" + startAdServer() + "/ad";
        String served = read(AdHttpRequest.address);
        presenter.showLoading();
        AlertDialog loading = presenter.dialog;
        // The handle the handler itself expects, built as onResult builds it.
        String handle = hidden(DialogResultHandler.class, 36, 21, 14);
        new DialogResultHandler(presenter, true).onResult(reply("handle", handle, "message", "m"));
        waitFor(() -> presenter.dialog != loading);
        assertFalse(loading.isShowing());
        assertTrue(presenter.dialog.isShowing());
        assertEquals(served, message(presenter.dialog));
    }

    @Test
    public void responseHandlerOpensTheImageOrMessageDialogOrShowsItsFixedText() throws Exception {
        String state = hidden(DialogResponseHandler.class, 35635, 36, 0);
        String image = hidden(DialogResponseHandler.class, 35665, 56, 4);
        String text = hidden(DialogResponseHandler.class, 35674, 129, 2);
        DialogResponseHandler handler = new DialogResponseHandler(new DialogHost(presenter));

        // The positive button orders the chosen product; the stand-in answers unpaid, a state
        // that is not the expected one: the loading dialog gets the fixed text.
        presenter.window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog loading = presenter.dialog;
        waitFor(() -> !message(loading).isEmpty());
        assertSame(loading, presenter.dialog);
        assertNotEquals(new Gson().fromJson(data.getProperty("status"), ufe9b.class).msg, message(loading));

        presenter.showLoading();
        handler.onResult(reply("state", state, "data", text, "msg", "paid?"));
        assertEquals("paid?", message(presenter.dialog));
        assertTrue(presenter.dialog.isShowing());

        presenter.showLoading();
        handler.onResult(reply("state", state, "data", image, "msg", "http://127.0.0.1:" + startPictures() + "/qr.png"));
        ImageView picture = imageOf(waitForShownDialog());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void aPictureThatFailsToLoadOpensTheImageDialogEmpty() throws Exception {
        int closed = startPictures();
        pictures.stop(0);
        pictures = null;
        presenter.showImageDialog("http://127.0.0.1:" + closed + "/qr.png");
        assertNull(imageOf(waitForShownDialog()).getDrawable());
    }

    @Test
    public void failuresShowTheLoadersFailureTextAndEmptyListsOrderNothing() throws Exception {
        presenter.showLoading();
        new SpinnerBinder(presenter).onFailure();
        assertFalse(message(presenter.dialog).isEmpty());

        presenter.showLoading();
        DialogResultHandler result = new DialogResultHandler(presenter, true);
        result.onFailure();
        String failure = message(presenter.dialog);
        assertFalse(failure.isEmpty());
        // The ad service not answering ends in the same failure text.
        AdHttpRequest.address = "http://127.0.0.1:1/ad";
        presenter.showLoading();
        AlertDialog loading = presenter.dialog;
        AdHttpRequest.fetch(new AdDialogHandler(result));
        waitFor(() -> !message(loading).isEmpty());
        assertEquals(failure, message(loading));

        // A chosen category without products: the window's buttons start no order.
        new SpinnerBinder(presenter).onResult(LIST);
        presenter.listSpinner.getOnItemSelectedListener().onItemSelected(presenter.listSpinner, null, 1, 1);
        presenter.window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        presenter.window.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertSame(loading, presenter.dialog);
    }

    static String reply(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return new Gson().toJson(map);
    }

    /** A string as the class's own decode builds it, for the arguments its code passes. */
    static String hidden(Class<?> owner, int a, int b, int c) throws Exception {
        Method decode = owner.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        return (String) decode.invoke(null, a, b, c);
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static ImageView imageOf(AlertDialog dialog) {
        return (ImageView) shadowOf(dialog).getView();
    }

    AlertDialog waitForShownDialog() throws InterruptedException {
        AlertDialog[] shown = new AlertDialog[1];
        waitFor(() -> presenter.dialog.isShowing() && (shown[0] = presenter.dialog) != null);
        return shown[0];
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The first call also waits for the stand-in's first TLS handshake, slow on a busy machine.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static String read(String address) throws Exception {
        try (InputStream in = new URL(address).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the ad stand-in as the README does, on a free port, and returns that port. */
    int startAdServer() throws Exception {
        adServer = new ProcessBuilder(javaCommand(), "stubs/ads/AdServer.java", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String line = new BufferedReader(new InputStreamReader(adServer.getInputStream(), StandardCharsets.UTF_8)).readLine();
        return Integer.parseInt(line.substring(line.indexOf(' ') + 1));
    }

    static String javaCommand() {
        return new File(new File(System.getProperty("java.home"), "bin"), "java").getPath();
    }

    /** A server on 127.0.0.1 with one small PNG picture. */
    int startPictures() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        byte[] body = png.toByteArray();
        pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pictures.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pictures.start();
        return pictures.getAddress().getPort();
    }
}
