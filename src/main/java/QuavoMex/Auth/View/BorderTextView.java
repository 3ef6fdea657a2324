/*
 * A centered, single-line EditText. On each draw it sets its background to a rounded rectangle
 * with a five-pixel stroke colored from a decoded string, and sets no fill color on that drawable.
 */
package QuavoMex.Auth.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class BorderTextView extends EditText 
{
	public BorderTextView(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextAlignment(TEXT_ALIGNMENT_CENTER);
    }
	
    @Override
    protected void onDraw(Canvas canvas) 
	{
        super.onDraw(canvas);

        // 创建圆角矩形背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(40); // 设置圆角半径
		// Only the stroke gets a color here. Unlike the button, no setColor call is made for the
		// fill.
		drawable.setStroke(5, Color.parseColor(decryptString(0, 0, 0).intern())); // 设置边框宽度和颜色
		setBackground(drawable); // 设置背景
    }
	private static int seed=234;
	private static final byte[] cipherBytes={39,22,-13,68,25,-7,-19,6,-25,9,-6,-5};
	// Decodes an obfuscated string from cipherBytes
	private static String decryptString(int size, int offset, int index)
	{
		byte[] buffer = cipherBytes;
		// index lowers the first byte by 4 per unit. size adds two bytes per unit to a base length
		// of 9.
		int value = 35 - index * 4;
		// For offset 0 and size 0, reads run over indices 4 to 11, the last of the 12 bytes.
		int position = offset * 3 + 4;
		byte[] output = new byte[size * 2 + 9];
		int i = -1;
		if (buffer == null) {
			value = position++ + value + 7;
		}
		while (true)
		{
			output[++i] = (byte) value;
			if (i == output.length - 1) {
				break;
			}
			// Each byte after the first is the previous value plus the table byte plus 7. The cast
			// keeps only the low eight bits.
			value = value + buffer[position] + 7;
			position++;
		}
		// The String(byte[], hibyte) constructor turns each byte into one char whose high byte is
		// 0, so no charset is involved.
		return new String(output, 0);
	}
}
