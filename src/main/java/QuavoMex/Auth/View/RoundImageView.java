/*
 * Draws the view's image clipped to a circle, over a filled circle with an optional stroked
 * border. If useDefault is set, or there is no drawable in MATRIX mode, ImageView draws as usual
 * instead. init reads the styled attributes and builds the paints once. Each onDraw then runs
 * computeBounds to fix the circle, drawCircleBackground, and drawRoundBitmap, which renders the
 * image offscreen and composites it through a circular mask. Both drawing steps apply the same
 * image transform, so the circle lines up with the drawable.
 */
package QuavoMex.Auth.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import QuavoMex.Auth.R;
import app.net.CropMode;

public class RoundImageView extends android.widget.ImageView {
	private final static byte[] ENCODED = {+102,-11, -31, +38, +11, -12, +12, -5, -8,
            -7, -56, +55, +9, -19, +13, -10,
            -1, -8, +14, -71, +18, +37, +9, -9,
            -14, +13, -78, +29, +42, -3, -10, +1,
            -4, +13, -15, -6, +17, -17, -37, +37,
            +9, -9, -14, +13, +11, -12, +12, -5,
            -8, -7, -56, +55, +9, -19, +13, -10,
            -1, -8, +14, -71, +32, +15, +6, +3,
            +4, +11, -12, +12, -5, -8, -7, -56,
            +55, +9, -19, +13, -10, -1, -8, +14,
            -71, +40, +12, -3, +11, -7, 0, -13,
            -1, -9, -5, +1, -1, +6, -11, -80,
            +80, -5, +4, -9, -12, -70, +75, 0,
            -13, -1, -45, -16, +13, -30, +12, -3,
            +11, -7, 0, -13, -1, +11, -12, +12,
            -5, -8, -7, -56, +55, +9, -19, +13,
            -10, -1, -8, +14, -71, +18, +37, +9,
            -9, -14, +13 };
	private static int stringSeed = +43;
	// Decodes an entry of the encoded string table.
	private static String decode(int lengthKey, int offsetKey, int firstKey){
        byte[] table = RoundImageView.ENCODED;
        int index = 116 - offsetKey;
        int length = 30 - lengthKey;
        int pos = -1;
        int value = firstKey * 2 + 97;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + index + 2;
        }
        while(true) {
            ++pos;
            out[pos] = (byte)value;
            ++index;
            if (pos == last){break;}
            value = value + table[index] + 2;
        }
        return new String(out, 0).intern();
    }
	/**
	 * Chooses where the circle's bounds come from; computeBounds throws for any mode other than
	 * PADDING or MATRIX.
	 */
	private CropMode cropMode = CropMode.MATRIX;
	private Paint bitmapPaint;
	private Paint maskPaint;
	private Paint borderPaint;
	private Paint circlePaint;

	/**
	 * Read once in init; borderWidth is in pixels and defaults to 0, which turns the border off.
	 */
	private int borderWidth, borderColor, circleColor;
	private boolean useDefault;
	private Rect drawableRect = new Rect();
	/**
	 * Recomputed on every draw, in the coordinate space that cropMode selects.
	 */
	private float centerX, centerY, radius;

	public RoundImageView(Context context, AttributeSet attrs) throws Throwable {
		super(context, attrs);
		init(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) throws Throwable {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void computeBounds() {
		// PADDING uses the view's box inside its padding, already in view coordinates; MATRIX uses
		// the drawable's own bounds, which applyImageMatrix later maps onto the view. The radius
		// is half the shorter side: a rect from (0,0) to (200,100) gives radius 50 at center
		// (100,50).
		switch (cropMode) {
		case PADDING:
			drawableRect.left = getPaddingLeft();
			drawableRect.top = getPaddingTop();
			drawableRect.right = getWidth() - getPaddingRight();
			drawableRect.bottom = getHeight() - getPaddingBottom();
			break;
		case MATRIX:
			// getDrawable is non-null here because onDraw returns early when it is null in MATRIX
			// mode.
			getDrawable().copyBounds(drawableRect);
			break;
		default:
			throw new RuntimeException(decode(ENCODED[4], ENCODED[27] - 1, -ENCODED[15]) + cropMode);
		}
		radius = Math.min(drawableRect.width(), drawableRect.height()) / 2.0f;
		centerX = drawableRect.left + drawableRect.width() / 2.0f;
		centerY = drawableRect.top + drawableRect.height() / 2.0f;
	}
	/**
	 * Repeats ImageView's drawable transform on the given canvas: an optional clip to the padding
	 * when cropToPadding is on (API 16+), a translate by the padding, then a copy of the image
	 * matrix. It does nothing in PADDING mode. Callers save the canvas before and restore it
	 * after.
	 */
	private void applyImageMatrix(Canvas mCanvas) {
		if (cropMode==CropMode.MATRIX){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && this.getCropToPadding()) {
				int left = this.getScrollX();
				int top = this.getScrollY();
				mCanvas.clipRect(left + this.getPaddingLeft(), top + this.getPaddingTop(), left + this.getRight() - this.getLeft() - this.getPaddingRight(),
						top + this.getBottom() - this.getTop() - this.getPaddingBottom());
			}

			mCanvas.translate(getPaddingLeft(), getPaddingTop());
			if (this.getImageMatrix() != null) {
				mCanvas.concat(new Matrix(this.getImageMatrix()));
			}
		}
	}
	/**
	 * Must run before any draw, since it creates every paint. The reflective call sets a
	 * PorterDuffXfermode(SRC_IN) on bitmapPaint, so the image keeps only the pixels that land on
	 * the mask circle.
	 */
	private void init(AttributeSet attrs) throws Throwable {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.RoundImageView_borderWidth, 0);
		borderColor = a.getColor(R.styleable.RoundImageView_borderColor, 0);
		circleColor = a.getColor(R.styleable.RoundImageView_circleColor, 0);
		useDefault = a.getBoolean(R.styleable.RoundImageView_useDefault, false);
		a.recycle();
		maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.FILL);
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		try {
			int classKey = -ENCODED[8];
			Class.forName(decode(classKey, classKey | 0x41, ENCODED[86])).getMethod(decode(-ENCODED[13], -ENCODED[15], ENCODED[12]), Class.forName(decode(-ENCODED[7], 52, ENCODED[86]))).invoke(bitmapPaint, new Object[]{new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)});
		} catch (Throwable e) {
			// The invoked method's own exception arrives wrapped by reflection; getCause rethrows
			// the inner one.
			throw e.getCause();
		}
	}
	private void drawCircleBackground(Canvas canvas) {
		// Restoring to the recorded count undoes the clip, translate and matrix, so they do not
		// carry over into drawRoundBitmap.
		final int sc = canvas.getSaveCount();
		canvas.save();
		applyImageMatrix(canvas);
		canvas.drawCircle(centerX, centerY, radius, circlePaint);
		if (borderWidth > 0)
			canvas.drawCircle(centerX, centerY, radius - borderWidth / 2.0f, borderPaint);
		canvas.restoreToCount(sc);

	}
	private void drawRoundBitmap(Canvas canvas) {
		try {
			Bitmap roundBitmap;
			try {
				// A view-sized ARGB_4444 bitmap is created through a reflective call; ImageView's
				// normal drawing then fills it.
				roundBitmap=(Bitmap) Class.forName(decode(-ENCODED[9], ENCODED[86], ENCODED[86])).getMethod(decode(ENCODED[20], 84, ENCODED[31]), int.class, int.class, Class.forName(decode(ENCODED[86], ENCODED[86] | 0x71, ENCODED[86]))).invoke(null, getWidth(), getHeight(),Bitmap.Config.ARGB_4444);
			} catch (Throwable e) {
				throw e.getCause();
			}
			Canvas roundCanvas=new Canvas(roundBitmap);
			super.onDraw(roundCanvas);
			Bitmap maskBitmap;
			try {
				maskBitmap=(Bitmap) Class.forName(decode(-ENCODED[9], ENCODED[86], ENCODED[86])).getMethod(decode(ENCODED[20], 84, ENCODED[31]), int.class, int.class, Class.forName(decode(ENCODED[86], ENCODED[86] | 0x71, ENCODED[86]))).invoke(null, getWidth(), getHeight(),Bitmap.Config.ARGB_4444);
			} catch (Throwable e) {
				throw e.getCause();
			}
			Canvas maskCanvas=new Canvas(maskBitmap);
			// The mask circle is drawn under the image transform, like the background circle. The
			// restore then returns to view coordinates, so the full-view image bitmap lines up at
			// 0,0.
			int sc = maskCanvas.getSaveCount();
			maskCanvas.save();
			applyImageMatrix(maskCanvas);
			maskCanvas.drawCircle(centerX, centerY, radius, maskPaint);
			maskCanvas.restoreToCount(sc);
			// Both offscreen bitmaps are recycled right after use, so they are allocated again on
			// every frame.
			maskCanvas.drawBitmap(roundBitmap, 0, 0, bitmapPaint);
			roundBitmap.recycle();
			canvas.drawBitmap(maskBitmap, 0, 0, null);
			maskBitmap.recycle();
		} catch (Throwable e) {
			// Lets checked throwables from the reflective calls leave onDraw, which declares none.
			throw sneakyThrow(e);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (useDefault) {
			super.onDraw(canvas);
			return;
		}
		if (getDrawable() == null && cropMode == CropMode.MATRIX) {
			super.onDraw(canvas);
			return;
		}
		computeBounds();
		drawCircleBackground(canvas);
		drawRoundBitmap(canvas);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
