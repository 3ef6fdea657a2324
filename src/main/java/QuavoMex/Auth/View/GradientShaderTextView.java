/*
 * A TextView that sweeps a yellow-cyan-yellow horizontal gradient across its text. When the view
 * first gets a positive measured width, onSizeChanged builds the gradient and a Matrix, obtaining
 * a Paint and handing it the gradient through reflective calls whose names are decoded at run
 * time. Each onDraw then moves the matrix by a fifth of the width and posts another redraw in 30
 * ms, so the motion keeps running for as long as the view draws. A non-null gradientMatrix marks
 * that setup finished.
 */
package QuavoMex.Auth.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientShaderTextView extends TextView {
    /**
     * Horizontal offset of the gradient in pixels, kept between -viewWidth and 2 * viewWidth.
     */
    private int shift;
    private Paint textPaint;
    private int viewWidth;
    private LinearGradient gradient;
    private Matrix gradientMatrix;
    private static int seed=153;
	public GradientShaderTextView(Context context, AttributeSet attrs)
	{
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
	{
        super.onDraw(canvas);
        if (gradientMatrix != null)
		{
            // Example: with width 500 the offset grows by 100 each frame. Once it passes 1000 it
            // jumps to -500, and the gradient enters again from the left.
            shift += viewWidth / 5;
            if (shift > viewWidth * 2) {
                shift = -viewWidth;
            }

            gradientMatrix.setTranslate(shift, 0);
            gradient.setLocalMatrix(gradientMatrix);
            // Scheduling the next redraw from inside onDraw is what keeps the sweep moving, at
            // most about 33 frames a second.
            postInvalidateDelayed(30);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
        try
		{
            super.onSizeChanged(w, h, oldw, oldh);
            // Setup runs only once, so later size changes keep the first width and the gradient
            // span is not rebuilt.
            if (viewWidth == 0)
			{
                viewWidth = getMeasuredWidth();
                if (viewWidth > 0)
				{
                    try
					{
                        byte key = cipherBytes[16];
                        // Calls a public no-argument method of this view, named by a decoded
                        // string, and casts the result to Paint. A failure inside it is rethrown
                        // as its own cause instead of the reflection wrapper.
                        textPaint = (Paint) GradientShaderTextView.class
                                .getMethod(decryptString(key, key | 0x33, cipherBytes[8]).intern(), (Class<?>[]) null)
                                .invoke(this, (Object[]) null);
                    }
					catch (Throwable e)
					{
                        throw e.getCause();
                    }
                    // One view width spans the three stops. CLAMP repeats the end color past the
                    // span as the matrix shifts it.
                    gradient = new LinearGradient(0, 0, viewWidth, 0, new int[]{0xFFFFFF00, 0xFF00FFFF, 0xFFFFFF00}, null, Shader.TileMode.CLAMP);
                    try
					{
                        // Finds a class and a one-argument method by decoded names, then calls
                        // that method on textPaint with the gradient.
                        Class.forName(decryptString(-cipherBytes[52], cipherBytes[57], cipherBytes[16]).intern())
                                .getMethod(decryptString(cipherBytes[8], cipherBytes[16], -cipherBytes[15]).intern(),
                                        Class.forName(decryptString(15, cipherBytes[4], cipherBytes[16]).intern()))
                                .invoke(textPaint, gradient);
                    }
					catch (Throwable e)
					{
                        throw e.getCause();
                    }
                    gradientMatrix = new Matrix();
                }
            }
        }
		catch (Throwable thrown)
		{
            // Checked throwables from the reflective calls leave through rethrow, because
            // onSizeChanged cannot declare them.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown unchanged. The return type
        // only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
	private static final byte[] cipherBytes={88,118,11,106,8,-21,27,-27,1,-9,-7,-19,-19,4,-20,-3,0,-1,48,-63,-17,11,-21,2,-7,0,-22,63,-43,-27,1,-9,-7,-19,-19,4,-20,-3,0,-1,48,-63,-17,11,-21,2,-7,0,-22,63,-40,-23,-14,-11,-12,-4,-21,30,-23,-14,-11,-12};
	// Decodes an obfuscated string from cipherBytes
	private static String decryptString(int size, int offset, int base)
	{
		byte[] data = cipherBytes;
		// The output holds size + 8 bytes and starts at base * 6 + 97. Each later byte subtracts
		// cipherBytes[offset + 4 + k] and 6.
		int value = base * 6 + 97, i = 0, count = size + 8, index = offset + 4;
		byte[] out = new byte[count]; int last = out.length - 1;
		if (data == null) value = last + -index++ - 6;
		while (true) {
		out[i] = (byte) value;
		if (i++ == last) break;
		value += -data[index++] - 6;
		}
		return new String(out, 0);
	}
}
