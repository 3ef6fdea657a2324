package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import QuavoMex.Auth.MainActivity;
import QuavoMex.Auth.R;

import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The key check from the start: MainActivity's field and button, DialogTask, the backend stand-in's
 * refusal, and the two listeners that take the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyCheckTest {
    private static StandIn backend;
    private static File log;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        if (backend == null) {
            backend = new StandIn("stubs/backend/data.properties");
            log = backend.log;
        }
        backend.use();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void untrust() throws Exception {
        RecordingProxy.restoreTrust();
    }

    @AfterClass
    public static void stop() {
        backend.process.destroy();
    }


    private static long keyChecks(String key) throws Exception {
        if (!log.exists()) {
            return 0;
        }
        return Files.readAllLines(log.toPath()).stream().filter(l -> l.contains(key) && l.endsWith("-> keycheck")).count();
    }

    private void send(String key) {
        MainActivity.getInputField(activity).setText(key);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button).performClick();
    }

    @Test
    public void keyGoesOutWhileTheDialogShowsAndItsRefusalReachesTheUser() throws Exception {
        ProgressDialog progress = MainActivity.getProgressDialog(activity);
        WebPopupDialog popup = MainActivity.getPopup(activity);
        // The window's first list, asked for at start, comes back first.
        ApiHelperTest.await(() -> popup.firstSpinner.getOnItemSelectedListener() != null || !"".equals(String.valueOf(shadowOf(popup.dialog).getMessage())));
        // The stand-in makes its key for the host on the first tunnel: the key may need a second try.
        for (int i = 0; i < 2 && keyChecks("key-one") == 0; i++) {
            popup.dialog.dismiss();
            popup.window.dismiss();
            send("key-one");
            assertTrue(progress.isShowing());
            ApiHelperTest.await(() -> !progress.isShowing());
        }
        assertEquals(1, keyChecks("key-one"));
        // Refused: ClockSyncListener shows the window again, not its empty message box, and the
        // field keeps the key.
        assertTrue(popup.window.isShowing());
        assertFalse(popup.dialog.isShowing());
        assertEquals("key-one", MainActivity.getInputField(activity).getText().toString());

        send("key-two");
        progress.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertEquals(0, keyChecks("key-two"));

        long before = keyChecks("");
        send("");
        ApiHelperTest.await(() -> !progress.isShowing());
        assertEquals(before + 1, keyChecks(""));
    }

    @Test
    public void clockSyncListenerShowsTheWindowAgainForARefusedCodeOrAFailedCall() {
        WebPopupDialog popup = MainActivity.getPopup(activity);
        ApiResponse refused = new ApiResponse();
        refused.code = "403";
        refused.msg = "refused";
        popup.window.dismiss();
        new ClockSyncListener(popup).onResult(refused);
        assertTrue(popup.window.isShowing());
        popup.window.dismiss();
        new ClockSyncListener(popup).onCancel();
        assertTrue(popup.window.isShowing());
    }

    @Test
    public void responseHandlerImplFillsTheFieldOnlyForAnAcceptedCode() throws Exception {
        EditText field = MainActivity.getInputField(activity);
        field.setText("typed");
        ApiResponse response = new ApiResponse();
        response.msg = "from the reply";
        response.code = "403";
        new ResponseHandlerImpl(new ConfigHost(activity)).onResult(response);
        assertEquals("typed", field.getText().toString());
        // The accepted code is what the class's own check compares with, made by its own code.
        Field table = ResponseHandlerImpl.class.getDeclaredField("encodedBytes");
        table.setAccessible(true);
        byte[] bytes = (byte[]) table.get(null);
        Method decode = ResponseHandlerImpl.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        int start = bytes[24] - 1;
        response.code = (String) decode.invoke(null, (int) bytes[5], start, start | 59);
        new ResponseHandlerImpl(new ConfigHost(activity)).onResult(response);
        assertEquals("from the reply", field.getText().toString());
        assertFalse(field.getText().toString().equals("typed"));
    }
}
