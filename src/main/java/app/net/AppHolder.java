package app.net;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The pre-21 card background: a shadow and the rounded card, both drawn through the shared
 * drawer that the impl's initStatic sets.
 */
public class AppHolder extends Drawable {
    static ShapeDrawer drawer;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float radius;
    float elevation;
    float maxElevation;

    AppHolder(ColorStateList color, float radius, float elevation, float maxElevation) {
        paint.setColor(color.getDefaultColor());
        shadowPaint.setColor(0x30000000);
        this.radius = radius;
        this.elevation = elevation;
        this.maxElevation = maxElevation;
    }

    // The room the largest shadow takes on each side of the card.
    @Override
    public boolean getPadding(Rect padding) {
        int room = (int) Math.ceil(maxElevation);
        padding.set(room, room, room, room);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF card = new RectF(getBounds());
        card.inset(maxElevation, maxElevation);
        RectF shadow = new RectF(card);
        shadow.offset(0, elevation / 2);
        shadow.inset(-elevation / 2, -elevation / 2);
        drawer.draw(canvas, shadow, radius + elevation / 2, shadowPaint);
        drawer.draw(canvas, card, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
