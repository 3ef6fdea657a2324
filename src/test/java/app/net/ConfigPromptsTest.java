package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import QuavoMex.Auth.MainActivity;

/**
 * The config at start and its prompts: share prompt, update prompt, launch count, copy and
 * selection listeners. The app's backend and ad service are the stand-ins in stubs/ or a closed
 * port on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigPromptsTest {
    final List<Process> processes = new ArrayList<>();

    final Map<String, String> previous = new HashMap<>();

    @Before
    public void nothingLeavesThisMachine() throws Exception {
        for (String scheme : new String[]{"http", "https"}) {
            previous.put(scheme + ".proxyHost", System.getProperty(scheme + ".proxyHost"));
            previous.put(scheme + ".proxyPort", System.getProperty(scheme + ".proxyPort"));
        }
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        proxyTo(closed);
        AdHttpRequest.address = "http://127.0.0.1:" + closed + "/ad";
    }

    @After
    public void stop() throws Exception {
        for (Process process : processes) {
            process.destroy();
        }
        RecordingProxy.restoreTrust();
        for (Map.Entry<String, String> setting : previous.entrySet()) {
            if (setting.getValue() == null) {
                System.clearProperty(setting.getKey());
            } else {
                System.setProperty(setting.getKey(), setting.getValue());
            }
        }
    }

    static void proxyTo(int port) {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", Integer.toString(port));
        }
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static AccountInfo shareConfig() {
        AccountInfo config = new AccountInfo();
        config.shareCount = 2;
        config.shareMsg = "share this app";
        config.qqKey = "12345";
        config.groupKey = "group-key";
        config.moreUrl = "http://more.test/page";
        return config;
    }

    /** Runs action; returns the status of an exit call it made (stopped before the JVM ends), or -1. */
    static int exitStatus(Runnable action) {
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit stopped by the test");
            }
        });
        try {
            action.run();
        } catch (SecurityException stopped) {
            // the exit call ran
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the ad stand-in (stubs/ads) on a free port; its request lines go to seen. */
    int startAdServer(final List<String> seen) throws Exception {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "stubs/ads/AdServer.java", "0").start();
        processes.add(process);
        final BufferedReader log = new BufferedReader(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = log.readLine()) != null; ) {
                    seen.add(line);
                }
            } catch (Exception ignored) {
                // the stand-in stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        String line = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).readLine();
        return Integer.parseInt(line.substring(line.indexOf(' ') + 1));
    }

    /** The one stored count beside the launch count (0 while there is none), its key left unread. */
    static int sharedCount(SharePrompt prompt, Map<String, ?> launchOnly) {
        Map<String, Object> added = new HashMap<>(prompt.prefs.getAll());
        added.keySet().removeAll(launchOnly.keySet());
        assertTrue(added.size() <= 1);
        return added.isEmpty() ? 0 : (Integer) added.values().iterator().next();
    }

    @Test
    public void atStartTheConfigArrivesAndOpensItsPrompts() throws Exception {
        File data = File.createTempFile("backend", ".properties");
        File log = new File(Files.createTempDirectory("backend").toFile(), "backend.log");
        data.deleteOnExit();
        log.deleteOnExit();
        Files.write(data.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/backend/data.properties")), StandardCharsets.UTF_8)
                + "\nconfig={\"Title\":\"T\",\"Msg\":\"share to go on\",\"Notice\":\"notice text\",\"Share_count\":2,\"try_count\":0,"
                + "\"UpdateMode\":true,\"UpdataMsg\":\"new version\",\"UpdataUrl\":\"http://update.test/update\"}\n"
                + "get.update={\"data\":{\"items\":[{\"url\":\"http://update.test/app.apk\"}]}}\n").getBytes(StandardCharsets.UTF_8));
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process backend = new ProcessBuilder(java, "stubs/backend/Backend.java", "0", data.getPath(), log.getPath()).start();
        processes.add(backend);
        String line = new BufferedReader(new InputStreamReader(backend.getInputStream(), StandardCharsets.UTF_8)).readLine();
        Matcher started = Pattern.compile("127\\.0\\.0\\.1:(\\d+), .*trust store (.*)$").matcher(String.valueOf(line));
        assertTrue(started.find());
        proxyTo(Integer.parseInt(started.group(1)));
        RecordingProxy.trustTestCa(new File(started.group(2)));

        launch();
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < 1000 && messages.size() < 3; i++) {
            Thread.sleep(10);
            idle();
            messages.clear();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null
                        && shadowOf((AlertDialog) dialog).getMessage().length() > 0) {
                    messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
                }
            }
        }
        assertEquals(new HashSet<>(List.of("notice text", "share to go on", "new version")), new HashSet<>(messages));
    }

    @Test
    public void shareButtonsShareCountOpenTheirAddressesAndExit() {
        MainActivity activity = launch();
        SharePrompt prompt = new SharePrompt(new ConfigHost(activity), shareConfig());
        prompt.dialog.show();
        ViewGroup buttons = (ViewGroup) prompt.statusText.getParent();
        Button share = (Button) buttons.getChildAt(1);
        Map<String, ?> launchOnly = new HashMap<>(prompt.prefs.getAll());

        for (int count = 1; count <= 2; count++) {
            share.performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("share this app", send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(count - 1, sharedCount(prompt, launchOnly));
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
            assertEquals(count, sharedCount(prompt, launchOnly));
            assertTrue(prompt.statusText.getText().toString().contains(Integer.toString(count)));
        }
        // The stored count has reached counter: the share button now closes the prompt.
        assertTrue(prompt.dialog.isShowing());
        share.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(prompt.dialog.isShowing());

        buttons.getChildAt(2).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("group-key"));
        buttons.getChildAt(3).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("12345"));
        buttons.getChildAt(4).performClick();
        assertEquals("http://more.test/page", shadowOf(activity).getNextStartedActivity().getDataString());

        prompt.dialog.show();
        assertEquals(0, exitStatus(() -> {
            prompt.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }));
    }

    @Test
    public void sharePromptOpensOnceTheTrialLaunchesAreUsedAndStays() {
        ConfigHost host = new ConfigHost(launch());
        String config = "{\"Share_count\":2,\"try_count\":3}";
        UpdateChecker during = new UpdateChecker(host, 2);
        during.onResult(config);
        assertNull(during.sharePrompt);

        UpdateChecker after = new UpdateChecker(host, 3);
        after.onResult(config);
        assertTrue(after.sharePrompt.dialog.isShowing());
        after.sharePrompt.dialog.onBackPressed();
        idle();
        assertTrue(after.sharePrompt.dialog.isShowing());
    }

    @Test
    public void updatePromptOpensTheAddressThenExitsOrCopiesIt() {
        MainActivity activity = launch();
        UpdateChecker checker = new UpdateChecker(new ConfigHost(activity), 0);
        checker.config = new AccountInfo();
        checker.config.updataMsg = "a new version";
        String reply = "{\"data\":{\"items\":[{\"url\":\"http://update.test/app.apk\"},{\"url\":\"http://update.test/old.apk\"}]}}";

        UpdateResponseHandler handler = new UpdateResponseHandler(checker);
        handler.onResult(reply);
        AlertDialog dialog = handler.dialog;
        assertTrue(dialog.isShowing());
        assertEquals(0, exitStatus(() -> {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
        assertEquals("http://update.test/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        handler.onResult(reply);
        handler.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://update.test/app.apk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachLaunchCountsOneAndRegistersWithTheAdStandIn() throws Exception {
        List<String> seen = new java.util.concurrent.CopyOnWriteArrayList<>();
        AdHttpRequest.address = "http://127.0.0.1:" + startAdServer(seen) + "/ad";
        MainActivity first = launch();
        assertEquals(1, CounterIncrementTask.stored(new ConfigHost(first).prefs));
        MainActivity second = launch();
        assertEquals(2, CounterIncrementTask.stored(new ConfigHost(second).prefs));
        for (int i = 0; i < 500 && seen.size() < 2; i++) {
            Thread.sleep(10);
        }
        assertEquals(2, seen.size());
        assertTrue(seen.get(0).startsWith("GET /ad"));
    }

    @Test
    public void noticeCopiesItsTextWithAToast() {
        MainActivity activity = launch();
        Owner notice = new Owner(new UpdateChecker(new ConfigHost(activity), 0));
        notice.show("join us: group 42");
        notice.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("join us: group 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void itemSelectionKeepsOnlyTheChosenCode() {
        SpinnerDialogPresenter presenter = new SpinnerDialogPresenter();
        presenter.state.items.add(new NamedCode("a", 11));
        presenter.state.items.add(new NamedCode("b", 22));
        presenter.state.items.add(new NamedCode("c", 33));
        presenter.state.select(11);
        presenter.state.select(99);
        new ItemSelectionListener(presenter).onItemSelected(null, null, 1, 1);
        assertEquals(new LinkedHashSet<>(List.of(22)), presenter.state.selection);
    }
}
