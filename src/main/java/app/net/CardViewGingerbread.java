package app.net;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Path;
import android.graphics.Rect;

/**
 * CardView's impl before API 17: draws its own shadow (AppHolder) and pads the card for it; the
 * drawer goes through a path.
 */
public class CardViewGingerbread implements CardViewImpl {

    private AppHolder background(CardViewDelegate cardView) {
        return (AppHolder) cardView.getCardBackground();
    }

    @Override
    public void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor,
                           float radius, float elevation, float maxElevation) {
        cardView.setCardBackground(new AppHolder(backgroundColor, radius, elevation, Math.max(elevation, maxElevation)));
        updatePadding(cardView);
    }

    @Override
    public void setRadius(CardViewDelegate cardView, float radius) {
        background(cardView).radius = radius;
        background(cardView).invalidateSelf();
        updatePadding(cardView);
    }

    @Override
    public void setElevation(CardViewDelegate cardView, float elevation) {
        AppHolder background = background(cardView);
        background.elevation = elevation;
        background.maxElevation = Math.max(elevation, background.maxElevation);
        background.invalidateSelf();
        updatePadding(cardView);
    }

    @Override
    public void setMaxElevation(CardViewDelegate cardView, float maxElevation) {
        AppHolder background = background(cardView);
        background.maxElevation = Math.max(background.elevation, maxElevation);
        background.invalidateSelf();
        updatePadding(cardView);
    }

    @Override
    public float getMinWidth(CardViewDelegate cardView) {
        AppHolder background = background(cardView);
        return (background.radius + background.maxElevation) * 2;
    }

    @Override
    public float getMinHeight(CardViewDelegate cardView) {
        return getMinWidth(cardView);
    }

    @Override
    public void updatePadding(CardViewDelegate cardView) {
        Rect padding = new Rect();
        background(cardView).getPadding(padding);
        cardView.setMinWidthHeightInternal((int) Math.ceil(getMinWidth(cardView)), (int) Math.ceil(getMinHeight(cardView)));
        cardView.setShadowPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    @Override
    public void initStatic() {
        AppHolder.drawer = (canvas, rect, radius, paint) -> {
            Path path = new Path();
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            canvas.drawPath(path, paint);
        };
    }
}
