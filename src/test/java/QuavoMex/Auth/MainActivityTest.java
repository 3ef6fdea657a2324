package QuavoMex.Auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget_QuavoMex.CardView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import QuavoMex.Auth.View.BorderButton;
import QuavoMex.Auth.View.BorderTextView;
import QuavoMex.Auth.View.GradientShaderTextView;
import QuavoMex.Auth.View.MultiWaveHeader;
import QuavoMex.Auth.View.RoundImageView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // MainActivity asks for its config at start (ConfigHost): here its calls go to a closed port.
    @Before
    public void offline() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", Integer.toString(closed.getLocalPort()));
            }
        }
    }

    @After
    public void online() {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
    }

    @Test
    public void firstScreenShowsTheAppsViews() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertShown(activity.findViewById(R.id.header), MultiWaveHeader.class);
        assertShown(activity.findViewById(R.id.title), GradientShaderTextView.class);
        assertShown(activity.findViewById(R.id.avatar), RoundImageView.class);
        CardView card = (CardView) activity.findViewById(R.id.card);
        assertShown(card, CardView.class);
        BorderTextView input = (BorderTextView) activity.findViewById(R.id.input);
        BorderButton button = (BorderButton) activity.findViewById(R.id.button);
        assertShown(input, BorderTextView.class);
        assertShown(button, BorderButton.class);
        assertTrue(isInside(input, card) && isInside(button, card));
        assertSame(input, MainActivity.getInputField(activity));
        assertEquals(activity.getString(R.string.check_button), button.getText().toString());
    }

    private static void assertShown(View view, Class<?> type) {
        assertNotNull(type.getSimpleName(), view);
        assertTrue(type.isInstance(view));
        assertTrue(type.getSimpleName() + " shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    private static boolean isInside(View view, View parent) {
        for (Object p = view.getParent(); p != null; p = ((View) p).getParent()) {
            if (p == parent) return true;
            if (!(p instanceof View)) return false;
        }
        return false;
    }
}
