/*
 * A single-line button with white text. On every draw it replaces its background with a rounded
 * rectangle, and both the fill and the five-pixel stroke take the color parsed from one decoded
 * string.
 */
package QuavoMex.Auth.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class BorderButton extends Button 
{
	public BorderButton(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
        setSingleLine(true);
        setTextColor(Color.WHITE);
    }

	
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // 创建圆角矩形背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(20); // 设置圆角半径
        // decryptString(0, -1, 0) builds 9 bytes. Each byte after the first subtracts the next of
        // cipherBytes[4..11] and adds 11. Color.parseColor throws IllegalArgumentException if the
        // result is not a color it accepts.
        drawable.setColor(Color.parseColor(decryptString(0, -1, 0).intern())); // 设置填充颜色
		drawable.setStroke(5, Color.parseColor(decryptString(0, -1, 0).intern())); // 设置边框宽度和颜色
		// super.onDraw has already painted the old background in this pass, so the new drawable
		// shows from the next draw.
		setBackground(drawable); // 设置背景
    }
	private static int seed=129;
	private static final byte[] cipherBytes={83,-84,52,-26,-24,11,24,14,15,-6,11,9};
	// Decodes an obfuscated string from cipherBytes
	private static String decryptString(int base, int index, int size)
	{
		// The output is size * 4 + 9 bytes, so 0 gives 9. base sets the first byte as base * 2 +
		// 35, and reads begin at cipherBytes[index + 5].
		int value = base * 2 + 35;
		int position = index + 4;
		byte[] buffer = new byte[size * 4 + 9];
		int i = -1;
		if (cipherBytes == null)
		{
			value = value + -(buffer.length - 1) + 11;
		}
		while (true)
		{
			buffer[++i] = (byte) value;
			if (i == buffer.length - 1) {
				break;
			}
			position++;
			value = value + -cipherBytes[position] + 11;
		}
		return new String(buffer, 0);
	}
}
