package app.net;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a CardViewImpl reaches of its card: the background, the flags and the framework setters.
 */
public interface CardViewDelegate {
    void setCardBackground(Drawable drawable);

    Drawable getCardBackground();

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();

    void setShadowPadding(int left, int top, int right, int bottom);

    void setMinWidthHeightInternal(int width, int height);

    View getCardView();
}
