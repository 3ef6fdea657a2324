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
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebPopupDialogTest {
    private WebPopupDialog popup;
    private ShadowApplication app;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(QuavoMex.Auth.Test.class).setup().get();
        popup = new WebPopupDialog(activity, new ArrayList<NamedCode>());
        popup.show();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private CharSequence message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage();
    }

    @Test
    public void secondSpinnerFilledFromReply() {
        new SpinnerPopulator2(popup).onResult("{\"state\":\"1\",\"data\":[{\"product_id\":12,\"name\":\"Alpha\"}]}");
        assertEquals(popup.loadedItems.size(), popup.secondSpinner.getAdapter().getCount());
        for (int i = 0; i < popup.loadedItems.size(); i++) {
            assertEquals(((Channel) popup.loadedItems.get(i)).getName(), popup.secondSpinner.getAdapter().getItem(i));
        }
        popup.loadedItems.clear();
        new SpinnerPopulator2(popup).onResult("{}");
        assertEquals(0, popup.secondSpinner.getAdapter().getCount());
    }

    @Test
    public void replyWithoutTitleShowsFixedText() {
        new MessageDialogHandler(popup, true).onResult("{}");
        assertNull(popup.title);
        assertNull(shadowOf(popup.webView).getLastLoadedUrl());
        assertFalse(message(popup.dialog).toString().isEmpty());
    }

    @Test
    public void buttonOpensPageOfBothChoicesOnly() {
        ViewGroup layout = (ViewGroup) popup.webView.getParent();
        AlertDialog before = popup.dialog;
        layout.getChildAt(2).performClick();
        assertSame(before, popup.dialog);

        popup.pendingItems.add(new NamedCode("first", 3));
        popup.loadedItems.add(new Channel("second", 41));
        popup.firstSpinner.setAdapter(new ArrayAdapter<>(popup.context, android.R.layout.simple_spinner_item, new String[]{"first"}));
        popup.secondSpinner.setAdapter(new ArrayAdapter<>(popup.context, android.R.layout.simple_spinner_item, new String[]{"second"}));
        layout.getChildAt(2).performClick();
        assertNotSame(before, popup.dialog);
        assertEquals(3, popup.firstCode);
        assertEquals(41, popup.secondCode);
    }

    @Test
    public void payLinkGoesOutsideAndStartsTimer() {
        UrlInterceptClient3 client = new UrlInterceptClient3(popup, popup.extraHeaders);
        String url = "weixin://wap/pay?prepayid=wx1";
        assertTrue(client.shouldOverrideUrlLoading(popup.webView, url));
        Intent started = app.getNextStartedActivity();
        assertEquals(url, started.getDataString());
        assertFalse(shadowOf(popup.handler.getLooper()).isIdle());
        ShadowLooper.idleMainLooper(WebPopupDialog.CHECK_DELAY, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void unopenableLinkShowsFallbackWhoseButtonOpensFixedLink() {
        UrlInterceptClient3 client = new UrlInterceptClient3(popup, popup.extraHeaders);
        String url = "alipays://platformapi/startapp?appId=1";
        app.checkActivities(true);
        client.shouldOverrideUrlLoading(popup.webView, url);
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
}
