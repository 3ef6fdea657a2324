/*
 * A ShapeDrawer that draws a rounded rectangle, using radius for both the x and y corner radii.
 * The paint decides fill or stroke, and initializer is not used while drawing.
 */
package app.net;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

class RoundRectDrawer implements ShapeDrawer {
	final AppInitializer initializer;

	 RoundRectDrawer(AppInitializer appInitializer) {
		this.initializer = appInitializer;
	}

	@Override
	public void draw(Canvas canvas, RectF rect, float radius,
			Paint paint) {
		canvas.drawRoundRect(rect, radius, radius,
				paint);
	}
}
