package app.net;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * CardView's work per API level: its background, radius, elevation, minimum size and padding.
 */
public interface CardViewImpl {
    void initialize(CardViewDelegate cardView, Context context, ColorStateList backgroundColor,
                    float radius, float elevation, float maxElevation);

    void setRadius(CardViewDelegate cardView, float radius);

    void setElevation(CardViewDelegate cardView, float elevation);

    void setMaxElevation(CardViewDelegate cardView, float maxElevation);

    float getMinWidth(CardViewDelegate cardView);

    float getMinHeight(CardViewDelegate cardView);

    void updatePadding(CardViewDelegate cardView);

    void initStatic();
}
