package app.net;

import android.graphics.drawable.Drawable;
import android.support.v7.widget_QuavoMex.CardView;
import android.view.View;

/**
 * CardView's delegate: padding and minimum sizes go through CardView's static callSuper* methods.
 */
public class CardViewDelegateImpl implements CardViewDelegate {
    final CardView cardView;

    public CardViewDelegateImpl(CardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void setCardBackground(Drawable drawable) {
        cardView.setBackground(drawable);
    }

    @Override
    public Drawable getCardBackground() {
        return cardView.getBackground();
    }

    @Override
    public boolean getUseCompatPadding() {
        return cardView.getUseCompatPadding();
    }

    @Override
    public boolean getPreventCornerOverlap() {
        return cardView.getPreventCornerOverlap();
    }

    // The shadow takes its room around the content padding.
    @Override
    public void setShadowPadding(int left, int top, int right, int bottom) {
        cardView.shadowBounds.set(left, top, right, bottom);
        CardView.callSuperSetPadding(cardView, left + cardView.contentPadding.left, top + cardView.contentPadding.top,
                right + cardView.contentPadding.right, bottom + cardView.contentPadding.bottom);
    }

    // Raises the framework minimum only above what the card itself was given.
    @Override
    public void setMinWidthHeightInternal(int width, int height) {
        if (width > cardView.minimumWidth) {
            CardView.callSuperSetMinimumWidth(cardView, width);
        }
        if (height > cardView.minimumHeight) {
            CardView.callSuperSetMinimumHeight(cardView, height);
        }
    }

    @Override
    public View getCardView() {
        return cardView;
    }
}
