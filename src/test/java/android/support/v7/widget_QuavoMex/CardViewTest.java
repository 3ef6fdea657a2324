package android.support.v7.widget_QuavoMex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import app.net.AppInitializer;
import app.net.CardViewImpl;
import app.net.u17f;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardViewTest {
    private final Activity activity = Robolectric.buildActivity(QuavoMex.Auth.Test.class).setup().get();

    private static void assertPadding(View view, int left, int top, int right, int bottom) {
        assertEquals(left + "," + top + "," + right + "," + bottom, view.getPaddingLeft() + "," + view.getPaddingTop()
                + "," + view.getPaddingRight() + "," + view.getPaddingBottom());
    }

    @Test
    public void appliesRadiusElevationMinimumSizeAndPaddingThroughTheApi21Impl() throws Exception {
        Field impl = CardView.class.getDeclaredField("IMPL");
        impl.setAccessible(true);
        assertTrue(impl.get(null) instanceof u17f);

        CardView card = new CardView(activity, null);
        card.setRadius(12f);
        assertEquals(12f, ((GradientDrawable) card.getBackground()).getCornerRadius(), 0f);
        assertEquals(24, card.getMinimumWidth());
        assertEquals(24, card.getMinimumHeight());
        card.setCardElevation(6f);
        assertEquals(6f, card.getElevation(), 0f);
        card.contentPadding.set(1, 2, 3, 4);
        card.setMaxElevation(8f);
        assertPadding(card, 1, 2, 3, 4);
        // Public padding calls are ignored, and a minimum the card was given is not lowered.
        card.setPadding(50, 50, 50, 50);
        assertPadding(card, 1, 2, 3, 4);
        card.setMinimumWidth(100);
        card.setRadius(20f);
        assertEquals(100, card.getMinimumWidth());
        assertEquals(40, card.getMinimumHeight());
    }

    @Test
    public void preApi21ImplPadsForItsShadowRaisesMeasuredSizeAndDrawsRoundCard() throws Exception {
        Field impl = CardView.class.getDeclaredField("IMPL");
        impl.setAccessible(true);
        Object api21 = impl.get(null);
        try {
            CardViewImpl initializer = new AppInitializer();
            initializer.initStatic();
            impl.set(null, initializer);
            CardView card = new CardView(activity, null);
            card.setRadius(20f);
            // The shadow takes the largest elevation (2) on each side.
            assertPadding(card, 2, 2, 2, 2);
            int exactly30 = View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.EXACTLY);
            card.measure(exactly30, exactly30);
            assertEquals(44, card.getMeasuredWidth());
            assertEquals(44, card.getMeasuredHeight());

            card.layout(0, 0, 100, 100);
            Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            card.draw(new Canvas(bitmap));
            assertEquals(255, Color.alpha(bitmap.getPixel(50, 50)));
            assertEquals(0, Color.alpha(bitmap.getPixel(3, 3)));
        } finally {
            impl.set(null, api21);
        }
    }
}
