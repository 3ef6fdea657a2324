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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * DialogPresenter's jobs: the category and product lists, the result handler with the ad
 * stand-in, and the image and message dialogs of a reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogPresenterTest {
    static final String LIST = "{\"state\":\"1\",\"data\":{\"categories\":["
            + "{\"cate_id\":3,\"name\":\"Cat A\",\"products\":[{\"product_id\":31,\"name\":\"P 1\"},{\"product_id\":32,\"name\":\"P 2\"}]},"
            + "{\"cate_id\":4,\"name\":\"Cat B\",\"products\":[]}]}}";

    DialogPresenter presenter;
    Process adServer;
    HttpServer pictures;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(QuavoMex.Auth.Test.class).setup().get();
        presenter = new DialogPresenter(activity, 7);
        presenter.open();
    }

    @After
    public void stop() {
        if (adServer != null) {
            adServer.destroy();
        }
        if (pictures != null) {
            pictures.stop(0);
        }
    }

    @Test
    public void listsCategoriesThenTheChosenCategorysProducts() {
        new SpinnerBinder(presenter).onResult(LIST);
        assertFalse(presenter.dialog.isShowing());
        assertEquals(2, presenter.listSpinner.getAdapter().getCount());
        assertEquals("Cat B", presenter.listSpinner.getAdapter().getItem(1));
        AdapterView.OnItemSelectedListener choose = presenter.listSpinner.getOnItemSelectedListener();
        choose.onItemSelected(presenter.listSpinner, null, 0, 0);
        assertEquals(2, presenter.channelSpinner.getAdapter().getCount());
        assertEquals(32, presenter.channels.get(1).getCode());
        choose.onItemSelected(presenter.listSpinner, null, 1, 1);
        assertTrue(presenter.channels.isEmpty());
    }

    @Test
    public void resultHandlerShowsTheMessageOrWhatTheAdStandInSends() throws Exception {
        presenter.showLoading();
        new DialogResultHandler(presenter, true).onResult(reply("handle", "other", "message", "not yet"));
        assertEquals("not yet", message(presenter.dialog));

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

        presenter.showLoading();
        handler.onResult(reply("state", state, "data", text, "msg", "paid?"));
        assertEquals("paid?", message(presenter.dialog));
        assertTrue(presenter.dialog.isShowing());

        presenter.showLoading();
        AlertDialog loading = presenter.dialog;
        handler.onResult(reply("state", "other", "data", text, "msg", "paid?"));
        assertSame(loading, presenter.dialog);
        assertFalse(message(loading).isEmpty());
        assertNotEquals("paid?", message(loading));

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

        // Nothing listed yet: the window's buttons start no order.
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
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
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
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        adServer = new ProcessBuilder(java, "stubs/ads/AdServer.java", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String line = new BufferedReader(new InputStreamReader(adServer.getInputStream(), StandardCharsets.UTF_8)).readLine();
        return Integer.parseInt(line.substring(line.indexOf(' ') + 1));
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
