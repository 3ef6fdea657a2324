package QuavoMex.Auth.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import QuavoMex.Auth.R;
import app.net.CropMode;
import app.net.WaveShape;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsDrawTest {
    private final Activity activity = Robolectric.buildActivity(QuavoMex.Auth.Test.class).setup().get();
    private FrameLayout root;

    // Shows the view alone at the top left of an activity's screen.
    private <V extends View> V show(V view, int w, int h) {
        root = new FrameLayout(activity);
        root.addView(view, new ViewGroup.LayoutParams(w, h));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();
        return view;
    }

    // One frame: the screen drawn in software, cut to the view.
    private Bitmap frame(View view) {
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return Bitmap.createBitmap(screen, 0, 0, view.getWidth(), view.getHeight());
    }

    private static boolean hasWhite(Bitmap b, int top, int bottom) {
        for (int y = top; y < bottom; y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                if (Color.red(c) > 240 && Color.green(c) > 240 && Color.blue(c) > 240 && Color.alpha(c) == 255) return true;
            }
        return false;
    }

    @Test
    public void borderButtonDrawsRoundedFillBehindWhiteSingleLineText() {
        BorderButton button = new BorderButton(activity, null);
        button.setText("Check");
        show(button, 200, 60);
        frame(button);
        // The rounded background is set while drawing, so it shows from the second frame on.
        Bitmap frame = frame(button);
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertTrue(button.isSingleLine());
        assertEquals(0, Color.alpha(frame.getPixel(0, 0)));
        int fill = frame.getPixel(10, 30);
        assertEquals(255, Color.alpha(fill));
        assertFalse(hasWhite(Bitmap.createBitmap(frame, 5, 25, 20, 10), 0, 10));
        assertTrue("white text", hasWhite(frame, 15, 45));
    }

    @Test
    public void borderTextViewDrawsCentredSingleLineInputInRoundedOutline() {
        BorderTextView input = show(new BorderTextView(activity, null), 200, 80);
        frame(input);
        Bitmap frame = frame(input);
        assertTrue(input.isSingleLine());
        assertEquals(Gravity.CENTER, input.getGravity() & Gravity.CENTER);
        assertEquals(0, Color.alpha(frame.getPixel(1, 1)));
        assertTrue(Color.alpha(frame.getPixel(2, 40)) > 0);
        assertTrue(Color.alpha(frame.getPixel(100, 2)) > 0);
        assertEquals(0, Color.alpha(frame.getPixel(20, 40)));
    }

    private static float shift(GradientShaderTextView view) {
        Matrix matrix = new Matrix();
        assertTrue(view.getPaint().getShader().getLocalMatrix(matrix));
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void gradientShaderMovesAcrossTheTextEachFrame() {
        GradientShaderTextView title = new GradientShaderTextView(activity, null);
        title.setText("QuavoMex Auth");
        title.setTextSize(36);
        show(title, 300, 60);
        Bitmap first = frame(title);
        float before = shift(title);
        Bitmap second = frame(title);
        assertEquals(before + 60, shift(title), 0f);
        assertFalse(first.sameAs(second));
    }

    @SuppressWarnings("unchecked")
    private static List<Float> offsets(MultiWaveHeader header) throws Exception {
        Field field = MultiWaveHeader.class.getDeclaredField("waves");
        field.setAccessible(true);
        List<Float> offsets = new ArrayList<>();
        for (WaveShape wave : (List<WaveShape>) field.get(header)) offsets.add(wave.width);
        return offsets;
    }

    @Test
    public void multiWaveHeaderDrawsWavesThatMoveBetweenFrames() throws Throwable {
        MultiWaveHeader header = show(new MultiWaveHeader(activity, null), 320, 200);
        Bitmap first = frame(header);
        List<Float> before = offsets(header);
        assertFalse(before.isEmpty());
        assertTrue("waves fill the top", Color.alpha(first.getPixel(160, 2)) > 0);
        Thread.sleep(200);
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        Bitmap second = frame(header);
        assertNotEquals(before, offsets(header));
        assertFalse(first.sameAs(second));
    }

    private static BitmapDrawable picture(Activity activity, int color) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    @Test
    public void roundImageViewClipsItsPictureToACircleInBothCropModes() throws Throwable {
        RoundImageView matrix = new RoundImageView(activity, null);
        matrix.setImageDrawable(picture(activity, Color.RED));
        Bitmap frame = frame(show(matrix, 100, 100));
        assertEquals(Color.RED, frame.getPixel(50, 50));
        assertEquals(Color.RED, frame.getPixel(50, 3));
        assertEquals(0, Color.alpha(frame.getPixel(5, 5)));

        RoundImageView padded = new RoundImageView(activity, null);
        Field mode = RoundImageView.class.getDeclaredField("cropMode");
        mode.setAccessible(true);
        mode.set(padded, CropMode.PADDING);
        padded.setPadding(10, 10, 10, 10);
        padded.setImageDrawable(new ColorDrawable(Color.BLUE));
        frame = frame(show(padded, 120, 120));
        assertEquals(Color.BLUE, frame.getPixel(60, 60));
        assertEquals(Color.BLUE, frame.getPixel(60, 13));
        assertEquals(0, Color.alpha(frame.getPixel(14, 14)));
    }

    @Test
    public void roundImageViewTakesItsCircleBorderAndDefaultFromAttributes() throws Throwable {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleColor, "#FF00FF00")
                .addAttribute(R.attr.borderColor, "#FFFF0000")
                .addAttribute(R.attr.borderWidth, "6px")
                .build();
        RoundImageView view = new RoundImageView(activity, attrs);
        view.setImageDrawable(picture(activity, Color.TRANSPARENT));
        // The 40 px picture is scaled to 100 px: the 6 px border shows 15 px wide.
        Bitmap frame = frame(show(view, 100, 100));
        assertEquals(Color.GREEN, frame.getPixel(50, 50));
        assertEquals(Color.RED, frame.getPixel(50, 5));

        attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.useDefault, "true").build();
        RoundImageView plain = new RoundImageView(activity, attrs);
        plain.setImageDrawable(picture(activity, Color.RED));
        frame = frame(show(plain, 100, 100));
        assertEquals(Color.RED, frame.getPixel(2, 2));
    }

    @Test
    public void roundImageViewWithoutPictureDrawsPlainly() throws Throwable {
        RoundImageView view = new RoundImageView(activity, null);
        view.setBackgroundColor(Color.GREEN);
        Bitmap frame = frame(show(view, 100, 100));
        assertNull(view.getDrawable());
        assertEquals(Color.GREEN, frame.getPixel(1, 1));
        assertEquals(Color.GREEN, frame.getPixel(50, 50));
    }
}
