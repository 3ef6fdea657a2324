package app.net;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * CardView's impl for API 21 and up: a rounded background, the framework's own elevation and
 * outline clipping; padding is only the content padding unless compat padding is on.
 */
public class u17f implements CardViewImpl {

    // The card's background, keeping the maximum elevation the compat padding is made from.
    static class RoundBackground extends GradientDrawable {
        float maxElevation;
    }

    private RoundBackground background(CardViewDelegate cardView) {
        return (RoundBackground) cardView.getCardBackground();
    }

    @Override
    public void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor,
                           float radius, float elevation, float maxElevation) {
        RoundBackground background = new RoundBackground();
        background.setColor(backgroundColor);
        background.setCornerRadius(radius);
        cardView.setCardBackground(background);
        View view = cardView.getCardView();
        view.setClipToOutline(true);
        view.setElevation(elevation);
        setMaxElevation(cardView, maxElevation);
    }

    @Override
    public void setRadius(CardViewDelegate cardView, float radius) {
        background(cardView).setCornerRadius(radius);
        updatePadding(cardView);
    }

    @Override
    public void setElevation(CardViewDelegate cardView, float elevation) {
        cardView.getCardView().setElevation(elevation);
    }

    @Override
    public void setMaxElevation(CardViewDelegate cardView, float maxElevation) {
        background(cardView).maxElevation = maxElevation;
        updatePadding(cardView);
    }

    @Override
    public float getMinWidth(CardViewDelegate cardView) {
        return background(cardView).getCornerRadius() * 2;
    }

    @Override
    public float getMinHeight(CardViewDelegate cardView) {
        return background(cardView).getCornerRadius() * 2;
    }

    @Override
    public void updatePadding(CardViewDelegate cardView) {
        cardView.setMinWidthHeightInternal((int) Math.ceil(getMinWidth(cardView)), (int) Math.ceil(getMinHeight(cardView)));
        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
            return;
        }
        int padding = (int) Math.ceil(background(cardView).maxElevation);
        cardView.setShadowPadding(padding, padding, padding, padding);
    }

    @Override
    public void initStatic() {
    }
}
