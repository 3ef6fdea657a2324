/*
 * Hosts a FrameLayout card whose sizing and padding are handled by one shared CardViewImpl, chosen
 * by API level when the class loads. Each instance hands itself to IMPL through a
 * CardViewDelegateImpl. The public setPadding overrides drop their arguments, so padding changes
 * only through the static callSuperSetPadding bridge. onMeasure raises the measure specs to IMPL's
 * minimum size unless IMPL is an instance of a class loaded by name.
 */
package android.support.v7.widget_QuavoMex;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.net.CardViewDelegateImpl;
import app.net.u17f;
import app.net.CardViewDelegate;
import app.net.CardViewGingerbread;
import app.net.CardViewImpl;
import app.net.AppInitializer;

public class CardView extends FrameLayout {
    private final static byte[] ENCODED = {+115,+36,-77,-18,+18,-17,-17,-17,-17,
            -17,-17,-17};
    private static int stringSeed = +83;
    // Decodes an entry of the encoded string table.
    private static String decode(int firstKey,int lengthKey,int offsetKey){
        int length=(9-(lengthKey*4));int index=(3-(offsetKey*4));
        byte[]table=CardView.ENCODED;
        int pos=0;
        int value=(firstKey*2)+35;
        byte[] out=new byte[length];
        if (table == null) {
            value = index + length + 17;
        }
        for(; ; ) {
            out[pos++] = (byte) value;
            if (pos == length){break;}
            index++;
            value = value + table[index] + 17;
        }
        return new String(out, 0);
    }
	private static CardViewImpl IMPL;
    static{
        // Runs once per class load, so IMPL and its initStatic call are shared by every CardView
        // and are ready before any constructor runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            IMPL = new u17f();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                IMPL = new AppInitializer();
            } else {
                IMPL = new CardViewGingerbread();
            }
        }
        IMPL.initStatic();
    }
	private static final int[] COLOR_BACKGROUND_ATTR = new int[]{android.R.attr.colorBackground};
	/**
	 * minimumWidth and minimumHeight record the last values given to the public setters;
	 * initialize sets them to 0 and 1 without calling the framework setters.
	 */
	public int minimumHeight;
	private boolean useCompatPadding;
	public int minimumWidth;
	private boolean preventCornerOverlap;
	/**
	 * Final, public rects that are changed in place rather than replaced; initialize zeroes
	 * contentPadding.
	 */
	public final Rect contentPadding = new Rect();
	public final Rect shadowBounds = new Rect();
	private final CardViewDelegate delegate = new CardViewDelegateImpl(this);

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context, attrs, 0);
	}

	public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.initialize(context, attrs, defStyleAttr);
	}
	private void initialize(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attrs and defStyleAttr arguments are not read: the color comes from a decoded
        // string, and Color.parseColor throws IllegalArgumentException if that string is not a
        // valid color.
        ColorStateList backgroundColor = ColorStateList.valueOf(Color.parseColor(decode(0,0,0).intern()));
		this.useCompatPadding = false;
		this.preventCornerOverlap = false;
		this.contentPadding.left = 0;
		this.contentPadding.top = 0;
		this.contentPadding.right = 0;
		this.contentPadding.bottom = 0;
		this.minimumWidth = 0;
		this.minimumHeight = 1;
		IMPL.initialize(this.delegate, context, backgroundColor, 2.0f, 2.0f, 2.0f);
	}

	// Let the delegate reach the framework setters, bypassing the overrides below.
	public static void callSuperSetMinimumWidth(CardView view, int minWidth) {
		view.superSetMinimumWidth(minWidth);
	}

	public static void callSuperSetPadding(CardView view, int left, int top, int right, int bottom) {
		view.superSetPadding(left, top, right, bottom);
	}

	public static void callSuperSetMinimumHeight(CardView view, int minHeight) {
		view.superSetMinimumHeight(minHeight);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// For AT_MOST or EXACTLY specs the size becomes at least the ceiling of IMPL's
			// minimum, so EXACTLY 40 with a minimum of 47.3 becomes EXACTLY 48. UNSPECIFIED specs
			// pass through unchanged.
			if (!app.net.ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u017f").isInstance(IMPL)) {
				int widthMode = MeasureSpec.getMode(widthMeasureSpec);
				if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max((int) Math.ceil(IMPL.getMinWidth(this.delegate)), MeasureSpec.getSize(widthMeasureSpec)), widthMode);
				}

				int heightMode = MeasureSpec.getMode(heightMeasureSpec);
				if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.EXACTLY) {
					heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max((int) Math.ceil(IMPL.getMinHeight(this.delegate)), MeasureSpec.getSize(heightMeasureSpec)), heightMode);
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		} catch (Throwable e) {
			// A failure to load the class is rethrown unchecked.
			throw sneakyThrow(e);
		}
	}

	public void setMinimumHeight(int minHeight) {
		// The field is stored first and then forwarded, so the recorded value and the framework's
		// value stay equal.
		this.minimumHeight = minHeight;
		super.setMinimumHeight(minHeight);
	}

	public void setMinimumWidth(int minWidth) {
		this.minimumWidth = minWidth;
		super.setMinimumWidth(minWidth);
	}

	/**
	 * Both padding setters ignore their arguments, so outside calls have no effect.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
	}

	public void setPaddingRelative(int start, int top, int end, int bottom) {
	}

	public void setRadius(float radius) {
		IMPL.setRadius(this.delegate, radius);
	}

	public void setPreventCornerOverlap(boolean preventCornerOverlap) {
		// Only a real change triggers IMPL.updatePadding, so setting the current value again does
		// nothing.
		if (preventCornerOverlap != this.preventCornerOverlap) {
			this.preventCornerOverlap = preventCornerOverlap;
			IMPL.updatePadding(this.delegate);
		}

	}

	public boolean getPreventCornerOverlap() {
		return this.preventCornerOverlap;
	}

	public void setCardElevation(float elevation) {
		IMPL.setElevation(this.delegate, elevation);
	}

	public boolean getUseCompatPadding() {
		return this.useCompatPadding;
	}

	public void setMaxElevation(float maxElevation) {
		IMPL.setMaxElevation(this.delegate, maxElevation);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * These private helpers reach the framework setters directly; unlike the public setMinimum*
	 * overrides, they leave the recorded fields unchanged.
	 */
	private void superSetMinimumWidth(int minWidth) {
		super.setMinimumWidth(minWidth);
	}

	private void superSetPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
	}

	private void superSetMinimumHeight(int minHeight) {
		super.setMinimumHeight(minHeight);
	}

}
