package app.net;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the card's rounded rectangle; the pre-17 card background draws through AppHolder.drawer.
 */
public interface ShapeDrawer {
    void draw(Canvas canvas, RectF rect, float radius, Paint paint);
}
