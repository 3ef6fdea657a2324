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
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * WebPopupDialog with its loaders, button and page client, against the backend stand-in
 * (stubs/backend) on 127.0.0.1, reached through the app's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPopupDialogTest {
    // One stand-in for the class: it makes its keys on its first start.
    private static StandIn backend;
    private static File log;
    private int seenBefore;
    private WebPopupDialog popup;
    private ShadowApplication app;

    @Before
    public void open() throws Exception {
        if (backend == null) {
            backend = new StandIn("stubs/backend/data.properties");
            log = backend.log;
        }
        backend.use();
        if (log.length() == 0) {
            // The stand-in makes the host's key on the first tunnel, which can outlast the
            // client's read timeout: one call first, whatever its outcome.
            ApiHelperTest.Loader first = new ApiHelperTest.Loader();
            ApiHelper.requestById(0, first);
            ApiHelperTest.await(first);
        }
        seenBefore = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
        Activity activity = Robolectric.buildActivity(QuavoMex.Auth.Test.class).setup().get();
        app = shadowOf(RuntimeEnvironment.getApplication());
        popup = new WebPopupDialog(activity, Collections.singletonList(new NamedCode("seven", 7)));
        popup.show();
        ApiHelperTest.await(() -> popup.secondSpinner.getAdapter() != null);
    }

    @After
    public void untrust() throws Exception {
        for (String scheme : new String[] {"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        RecordingProxy.restoreTrust();
    }

    @AfterClass
    public static void stop() {
        backend.process.destroy();
    }


    // The requests the stand-in logged during this test.
    private List<String> requests() {
        try {
            List<String> lines = Files.readAllLines(log.toPath());
            return lines.subList(seenBefore, lines.size());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // Waits for the n-th request and then for the main thread to have handled its reply.
    private void awaitReply(int n, BooleanSupplier handled) throws InterruptedException {
        ApiHelperTest.await(() -> requests().size() >= n);
        ApiHelperTest.await(handled);
    }

    private CharSequence message() {
        return shownMessage(popup.dialog);
    }

    // What the user reads on a dialog: its message view's text while the dialog and that view
    // show, else null.
    private static CharSequence shownMessage(AlertDialog dialog) {
        TextView view = dialog.findViewById(android.R.id.message);
        return dialog.isShowing() && view != null && view.isShown() ? view.getText() : null;
    }

    // A shown dialog without a message has an empty one.
    private boolean hasMessage() {
        return message() != null && message().length() > 0;
    }

    @Test
    public void openingFillsSecondSpinnerFromReply() throws Exception {
        assertTrue(requests().get(0).contains("-> list.7"));
        assertEquals(popup.loadedItems.size(), popup.secondSpinner.getAdapter().getCount());
        for (int i = 0; i < popup.loadedItems.size(); i++) {
            assertEquals(((Channel) popup.loadedItems.get(i)).getName(), popup.secondSpinner.getAdapter().getItem(i));
        }
        popup.loadedItems.clear();
        new SpinnerPopulator(popup).onResult("{}");
        assertEquals(0, popup.secondSpinner.getAdapter().getCount());
    }

    @Test
    public void replyWithoutTitleShowsFixedText() throws Exception {
        popup.openPage(7, 71, true);
        assertTrue(popup.dialog.isShowing());
        awaitReply(2, this::hasMessage);
        assertTrue(requests().get(1).contains("fields=6"));
        assertNull(popup.title);
        assertNull(shadowOf(popup.webView).getLastLoadedUrl());
        CharSequence shown = message();
        // The reply's path, not the failure's: a reply without title leaves this same text.
        new MessageDialogHandler(popup, true).onResult("{}");
        assertEquals(shown, message());
    }

    @Test
    public void buttonOpensPageOfBothChoicesOnly() throws Exception {
        ViewGroup layout = (ViewGroup) popup.webView.getParent();
        popup.loadedItems.clear();
        AlertDialog before = popup.dialog;
        layout.getChildAt(2).performClick();
        assertSame(before, popup.dialog);

        popup.loadedItems.add(new Channel("second", 71));
        popup.secondSpinner.setAdapter(new ArrayAdapter<>(popup.context, android.R.layout.simple_spinner_item, new String[]{"second"}));
        layout.getChildAt(2).performClick();
        assertNotSame(before, popup.dialog);
        assertEquals(7, popup.firstCode);
        assertEquals(71, popup.secondCode);
        ApiHelperTest.await(() -> requests().size() == 2);
        assertTrue(requests().get(1).contains("fields=6"));
    }

    @Test
    public void payLinkGoesOutsideAndTimerFindsOrderUnpaid() throws Exception {
        popup.openPage(7, 71, true);
        awaitReply(2, this::hasMessage);
        CharSequence unpaid = message();
        String url = "weixin://wap/pay?prepayid=wx1";
        assertTrue(new UrlInterceptClient3(popup, popup.extraHeaders).shouldOverrideUrlLoading(popup.webView, url));
        assertEquals(url, app.getNextStartedActivity().getDataString());
        assertNotEquals(unpaid, message());
        // The user left the dialog for the payment; the check's answer brings it back.
        popup.dialog.dismiss();

        ShadowLooper.idleMainLooper(WebPopupDialog.CHECK_DELAY, TimeUnit.MILLISECONDS);
        awaitReply(3, () -> unpaid.equals(message()));
        assertTrue(requests().get(2).endsWith("-> status"));
        assertNull(shadowOf(popup.webView).getLastLoadedUrl());
    }

    @Test
    public void unopenableLinkShowsFallbackWhoseButtonOpensFixedLink() {
        String url = "alipays://platformapi/startapp?appId=1";
        app.checkActivities(true);
        new UrlInterceptClient3(popup, popup.extraHeaders).shouldOverrideUrlLoading(popup.webView, url);
        assertNull(app.getNextStartedActivity());
        AlertDialog fallback = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(popup.dialog, fallback);
        assertTrue(fallback.isShowing());
        app.checkActivities(false);
        fallback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent started = app.getNextStartedActivity();
        assertNotNull(started.getData());
        assertNotEquals(url, started.getDataString());
    }

    @Test
    public void otherPagesLoadWithExtraHeaders() {
        popup.showWebPage("http://127.0.0.1/first", false);
        new UrlInterceptClient3(popup, popup.extraHeaders).shouldOverrideUrlLoading(popup.webView, "https://127.0.0.1/next");
        assertEquals("https://127.0.0.1/next", shadowOf(popup.webView).getLastLoadedUrl());
        assertEquals(popup.extraHeaders, shadowOf(popup.webView).getLastAdditionalHttpHeaders());
        assertFalse(popup.extraHeaders.isEmpty());
    }

    @Test
    public void firstListLoadsIntoTheFirstSpinnerOrShowsItsFailure() throws Exception {
        WebPopupDialog fresh = new WebPopupDialog(popup.context, Collections.<NamedCode>emptyList());
        fresh.show();
        assertTrue(fresh.dialog.isShowing());
        // SpinnerLoader2 sets the first spinner's listener once the reply is read.
        ApiHelperTest.await(() -> fresh.firstSpinner.getOnItemSelectedListener() != null);
        // The stand-in's list has no entries of the shape SpinnerLoader2 reads.
        assertEquals(0, fresh.firstSpinner.getAdapter().getCount());
        assertFalse(fresh.dialog.isShowing());

        ApiHelperTest.proxyTo(1);
        WebPopupDialog failed = new WebPopupDialog(popup.context, Collections.<NamedCode>emptyList());
        failed.show();
        ApiHelperTest.await(() -> shownMessage(failed.dialog) != null && shownMessage(failed.dialog).length() > 0);
    }

    @Test
    public void keptPageAskedForOnAChoiceShowsTheSinksTextOnTheShownDialog() throws Exception {
        popup.pageUrl = "https://backend.example/page";
        AdapterView.OnItemSelectedListener choice = new SpinnerSelectionListener(new SpinnerLoader2(popup));
        choice.onItemSelected(popup.firstSpinner, null, 0, 0);
        assertTrue(popup.dialog.isShowing());
        ApiHelperTest.await(this::hasMessage);
        CharSequence noMatch = message();
        popup.dialog.dismiss();
        ApiHelperTest.proxyTo(1);
        choice.onItemSelected(popup.firstSpinner, null, 0, 0);
        ApiHelperTest.await(() -> hasMessage() && !noMatch.equals(message()));
        WebPopupDialog.openLink(popup, "https://127.0.0.1/pay");
        assertFalse(popup.dialog.isShowing());
        assertEquals("https://127.0.0.1/pay", shadowOf(popup.webView).getLastLoadedUrl());
    }

    @Test
    public void theOtherPageClientsSendPayLinksOutsideAndLoadTheRest() {
        for (android.webkit.WebViewClient client : new android.webkit.WebViewClient[] {new UrlInterceptClient2(popup), new UrlOverrideClient(popup)}) {
            String pay = "weixin://wap/pay?prepayid=wx1";
            assertTrue(client.shouldOverrideUrlLoading(popup.webView, pay));
            assertEquals(pay, app.getNextStartedActivity().getDataString());
            app.checkActivities(true);
            client.shouldOverrideUrlLoading(popup.webView, "alipays://platformapi/startapp?appId=1");
            AlertDialog fallback = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(fallback.isShowing());
            app.checkActivities(false);
            fallback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(app.getNextStartedActivity().getData());
            client.shouldOverrideUrlLoading(popup.webView, "https://127.0.0.1/next");
            assertEquals("https://127.0.0.1/next", shadowOf(popup.webView).getLastLoadedUrl());
        }
    }
}
