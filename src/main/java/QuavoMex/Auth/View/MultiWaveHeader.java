/*
 * A ViewGroup that paints a stack of animated waves filled with a diagonal two-color gradient. The
 * constructor picks a random opaque start color, derives the end color, and gets the wave length
 * in pixels from a static method loaded through ApiGateway. On each size change, buildWaves
 * rebuilds the WaveShape list from spec strings and updateGradient hands the new gradient to the
 * paint. dispatchDraw then shifts each wave by the elapsed time, draws it with that paint, and
 * invalidates again while animating is true. Many class and method names used reflectively are
 * produced by decryptString at run time.
 */
package QuavoMex.Auth.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.net.ApiGateway;
import app.net.WaveShape;

public class MultiWaveHeader extends ViewGroup
{
	/**
	 * Rebuilt on every size change. dispatchDraw paints nothing while the list is empty.
	 */
	private List<WaveShape> waves;
    /**
     * Pixel value the loaded method returns for 50. Each WaveShape receives half of it.
     */
    private int waveLength;

    private int startColor;
    private int endColor;
    /**
     * Share of the height the waves fill. Drawing and the gradient both use (1 - progress) *
     * height as the vertical offset.
     */
    private float progress;
    /**
     * Multiplies each wave's baseline to give horizontal pixels per second.
     */
    private float speed;
    private int angle;

    /**
     * While true, each dispatchDraw ends with invalidate, so drawing repeats continuously.
     */
    private boolean animating;
    /**
     * Time of the previous frame. 0 means no frame has been drawn yet, so the first frame paints
     * each wave at its stored offset.
     */
    private long lastTime;

    /**
     * Opacity from 0 to 1 applied to both gradient colors. For example, 0.4 becomes alpha 102.
     */
    private float alpha;
    private Paint wavePaint;
    private Matrix waveMatrix;
    public MultiWaveHeader(Context context, AttributeSet attrs) throws Throwable
	{
        this(context, attrs, 0);
    }
    public MultiWaveHeader(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable
	{
        super(context, attrs, defStyleAttr);
        wavePaint = new Paint();
        waveMatrix = new Matrix();
        waves = new ArrayList<>();

        wavePaint.setAntiAlias(true);
        try
		{
            // Loads a class through ApiGateway and calls its static method that takes one float,
            // passing 50. The Integer result is unboxed.
            waveLength = (Integer) ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u012b")
                    .getMethod("\u1428", float.class).invoke(null, 50.0F);
        }
		catch (Throwable e)
		{
            throw e.getCause();
        }
        // nextInt(0xffffff) fills the low 24 bits. The OR sets the alpha byte to 0xff.
        startColor = new Random().nextInt(0xffffff) | 0xff000000;
        // The subtraction works on the packed int, so it borrows across channels. Example:
        // 0xFF1020AA minus 200 is 0xFF101FE2. withAlpha later masks the top byte, so a borrow into
        // alpha has no effect.
        endColor = startColor - 200;
        alpha = 0.4f;
        progress = 1f;
        speed = 1f;
        angle = 45;
        animating = true;
        lastTime = 0;
        // The tag is set before any size change, so it is already in place when buildWaves first
        // runs.
        setTag(decryptString(93, cipherBytes[34] + 1, cipherBytes[30]));
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
        super.onSizeChanged(w, h, oldw, oldh);
        // This is the only place the wave list and the gradient are built, so nothing is painted
        // before the first size change.
        buildWaves(w, h);
        updateGradient(w, h);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { }
    @Override
    protected void dispatchDraw(Canvas canvas)
	{
        try
		{
            // Whatever super.dispatchDraw paints lies under the waves.
            super.dispatchDraw(canvas);
            if (waves.size() > 0 && wavePaint != null)
			{
                int height = getHeight();
                long now;
                try
				{
                    // now comes from a static no-argument method on a decoded class, cast to Long.
                    // The code below divides the difference now - lastTime by 1000 to get seconds.
                    now = (Long) Class.forName(decryptString(cipherBytes[30], cipherBytes[79], cipherBytes[217] - 1))
                            .getMethod(decryptString(247, cipherBytes[29], -cipherBytes[42]), (Class<?>[]) null)
                            .invoke(null, (Object[]) null);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                for (WaveShape wave : waves)
				{
                    // The matrix is reset and the canvas saved for each wave, so one wave's
                    // offsets never add to the next; restore below undoes the translate.
                    waveMatrix.reset();
                    canvas.save();
                    if (lastTime > 0 && wave.baseline != 0)
					{
                        // The wave moves baseline * speed pixels per second. Example: baseline 60,
                        // speed 1 and 50 ms elapsed lower the width by 3.
                        float width = wave.width - wave.baseline * speed * (now - lastTime) / 1000f;
                        // A negative baseline raises width, and % keeps it below half a
                        // wavelength. A positive one lowers it, and the loop adds half wavelengths
                        // until it is no longer negative; for example, with wavelength 200, -30
                        // becomes 70.
                        if (-wave.baseline > 0)
						{
                            width %= wave.wavelength / 2;
                        }
						else
						{
                            while (width < 0)
							{
                                width += wave.wavelength / 2;
                            }
                        }
                        wave.width = width;
                        // The shader moves right by the same amount the canvas moves left, so the
                        // gradient stays put horizontally while the path scrolls.
                        waveMatrix.setTranslate(width, (1 - progress) * height);
                        canvas.translate(-width, -wave.height - (1 - progress) * height);
                    }
					else
					{
                        waveMatrix.setTranslate(wave.width, (1 - progress) * height);
                        canvas.translate(-wave.width, -wave.height - (1 - progress) * height);
                    }
                    Shader shader;
                    try
					{
                        // Reads a shader back from wavePaint through a decoded no-argument method.
                        // It is used without a null check, so the paint must already hold the
                        // shader set in updateGradient.
                        shader = (Shader) Class.forName(decryptString(cipherBytes[148] + 1, cipherBytes[41], cipherBytes[34] + 1))
                                .getMethod(decryptString(221, cipherBytes[0], 74), (Class<?>[]) null)
                                .invoke(wavePaint, (Object[]) null);
                    }
					catch (Throwable e)
					{
                        throw e.getCause();
                    }
                    shader.setLocalMatrix(waveMatrix);
                    canvas.drawPath(wave.path, wavePaint);
                    canvas.restore();
                }
                // Stored only after every wave has moved, so all waves in a frame share one
                // elapsed time.
                lastTime = now;
            }
            if (animating)
			{
                invalidate();
            }
        }
		catch (Throwable thrown)
		{
            throw rethrow(thrown);
        }
    }
    /**
     * Fills waves from five-field specs. If the object returned by the decoded method is not an
     * instance of the decoded class, it adds one default wave instead.
     */
    private void buildWaves(int w, int h)
	{
        try
		{
            waves.clear();
            Object t;
            try
			{
                byte key = cipherBytes[0];
                // Calls a public no-argument method of this view, named by a decoded string. The
                // same call is made again before each later use rather than reusing t.
                t = MultiWaveHeader.class.getMethod(decryptString(seed + 3, key, key | 0x40), (Class<?>[]) null)
                        .invoke(this, (Object[]) null);
            }
			catch (Throwable e)
			{
                throw e.getCause();
            }
            if (Class.forName(decryptString(175, cipherBytes[79], cipherBytes[217] - 1)).isInstance(t))
			{
                Object s;
                try
				{
                    byte key = cipherBytes[0];
                    s = MultiWaveHeader.class.getMethod(decryptString(seed + 3, key, key | 0x40), (Class<?>[]) null)
                            .invoke(this, (Object[]) null);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                String specText;
                try
				{
                    specText = (String) Class.forName(decryptString(263, cipherBytes[79], cipherBytes[217] - 1))
                            .getMethod(decryptString(278, cipherBytes[30], -cipherBytes[214]), (Class<?>[]) null)
                            .invoke(s, (Object[]) null);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                // The spec text is split into specs here, and each spec is split into fields
                // further down with a different decoded separator.
                String[] specs = specText.split(decryptString(240, cipherBytes[5], cipherBytes[199]));
                // The two presets differ only in their first argument, cipherBytes[131] for this
                // one and cipherBytes[148] for otherPreset.
                String preset = decryptString(cipherBytes[131], 71, -cipherBytes[203]);
                Object current;
                try
				{
                    byte key = cipherBytes[0];
                    current = MultiWaveHeader.class.getMethod(decryptString(seed + 3, key, key | 0x40), (Class<?>[]) null)
                            .invoke(this, (Object[]) null);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                boolean matches;
                try
				{
                    // Calls a one-argument method, found by decoded name, on preset with current.
                    // Its Boolean result picks the spec list.
                    matches = (Boolean) Class.forName(decryptString(175, cipherBytes[79], cipherBytes[217] - 1))
                            .getMethod(decryptString(242, cipherBytes[246], 77), Class.forName(decryptString(263, cipherBytes[79], cipherBytes[217] - 1)))
                            .invoke(preset, current);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                // A match with the first preset replaces the specs with the tag string. A match
                // with the second uses a third decoded string. With neither, the specs from specText
                // stay.
                if (matches)
				{
                    specs = decryptString(93, cipherBytes[34] + 1, cipherBytes[30]).split(decryptString(240, cipherBytes[5], cipherBytes[199]));
                }
				else
				{
                    String otherPreset = decryptString(cipherBytes[148], 71, -cipherBytes[203]);
                    Object latest;
                    try
					{
                        byte key = cipherBytes[0];
                        latest = MultiWaveHeader.class.getMethod(decryptString(seed + 3, key, key | 0x40), (Class<?>[]) null)
                                .invoke(this, (Object[]) null);
                    }
					catch (Throwable e)
					{
                        throw e.getCause();
                    }
                    boolean otherMatches;
                    try
					{
                        otherMatches = (Boolean) Class.forName(decryptString(175, cipherBytes[79], cipherBytes[217] - 1))
                                .getMethod(decryptString(242, cipherBytes[246], 77), Class.forName(decryptString(263, cipherBytes[79], cipherBytes[217] - 1)))
                                .invoke(otherPreset, latest);
                    }
					catch (Throwable e)
					{
                        throw e.getCause();
                    }
                    if (otherMatches)
					{
                        byte key = cipherBytes[217];
                        specs = decryptString(key, key, 57).split(decryptString(240, cipherBytes[5], cipherBytes[199]));
                    }
                }
                for (String spec : specs)
				{
                    String[] fields = spec.split(decryptString(seed - 3, cipherBytes[5], 76));
                    // A spec that does not have exactly five fields is skipped. A non-numeric
                    // field makes Float.parseFloat throw NumberFormatException, which leaves
                    // through rethrow.
                    if (fields.length == 5)
					{
                        // Fields 0, 1 and 4 become ints through the loaded float method, while
                        // fields 2 and 3 go to WaveShape as plain floats.
                        float parsed0 = Float.parseFloat(fields[0]);
                        int px0;
                        try
						{
                            px0 = (Integer) ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u012b")
                                    .getMethod("\u1428", float.class).invoke(null, parsed0);
                        }
						catch (Throwable e)
						{
                            throw e.getCause();
                        }
                        float parsed1 = Float.parseFloat(fields[1]);
                        int px1;
                        try
						{
                            px1 = (Integer) ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u012b")
                                    .getMethod("\u1428", float.class).invoke(null, parsed1);
                        }
						catch (Throwable e)
						{
                            throw e.getCause();
                        }
                        float parsed4 = Float.parseFloat(fields[4]);
                        int px4;
                        try
						{
                            px4 = (Integer) ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u012b")
                                    .getMethod("\u1428", float.class).invoke(null, parsed4);
                        }
						catch (Throwable e)
						{
                            throw e.getCause();
                        }
                        float value2 = Float.parseFloat(fields[2]);
                        float value3 = Float.parseFloat(fields[3]);
                        // Every wave gets the current w and h and half of waveLength.
                        waves.add(new WaveShape(px0, px1, px4, value2, value3, w, h, waveLength / 2));
                    }
                }
            }
			else
			{
                // The fallback wave takes pixel values for 50, 0 and 5 from the loaded method,
                // plus the raw values 1.7 and 2.
                int px0;
                try
				{
                    px0 = (Integer) ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u012b")
                            .getMethod("\u1428", float.class).invoke(null, 50.0F);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                int px1;
                try
				{
                    px1 = (Integer) ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u012b")
                            .getMethod("\u1428", float.class).invoke(null, 0.0F);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                int px4;
                try
				{
                    px4 = (Integer) ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\u012b")
                            .getMethod("\u1428", float.class).invoke(null, 5.0F);
                }
				catch (Throwable e)
				{
                    throw e.getCause();
                }
                waves.add(new WaveShape(px0, px1, px4, 1.7f, 2f, w, h, waveLength / 2));
            }
        }
		catch (Throwable thrown)
		{
            throw rethrow(thrown);
        }
    }
    private void updateGradient(int w, int h)
	{
        try
		{
            // With alpha 0.4, both colors get alpha 102.
            int fromColor = withAlpha(startColor, (int) (alpha * 255));
            int toColor = withAlpha(endColor, (int) (alpha * 255));
            double width = w;
            double height = h * progress;
            // The gradient runs along a line through the center at angle degrees, and its
            // half-length is half the diagonal. Example: w 300, h 400, progress 1 give radius 250
            // and x = y ≈ 176.8, so the line runs from (-26, 23) to (326, 376).
            double radius = Math.sqrt(width * width + height * height) / 2;
            double y = radius * Math.sin(angle * (Math.PI * 2) / 360);
            double x = radius * Math.cos(angle * (Math.PI * 2) / 360);
            LinearGradient gradient = new LinearGradient((int) (width / 2 - x), (int) (height / 2 - y),
                    (int) (width / 2 + x), (int) (height / 2 + y),
                    fromColor, toColor, Shader.TileMode.CLAMP);
            try
			{
                // Hands the gradient to wavePaint through a method whose name and parameter class
                // are both decoded.
                Class.forName(decryptString(cipherBytes[148] + 1, cipherBytes[41], cipherBytes[34] + 1))
                        .getMethod(decryptString(cipherBytes[246], cipherBytes[78], 74), Class.forName(decryptString(cipherBytes[5] - 1, cipherBytes[41], cipherBytes[34])))
                        .invoke(wavePaint, gradient);
            }
			catch (Throwable e)
			{
                throw e.getCause();
            }
        }
		catch (Throwable thrown)
		{
            throw rethrow(thrown);
        }
    }
    /**
     * Keeps the low 24 color bits and puts alpha in the top byte. Example: 0x00FF8800 with 102
     * gives 0x66FF8800. Alpha outside 0..255 throws IllegalArgumentException with a decoded
     * message.
     */
    public int withAlpha(int color, int alpha)
	{
        if (alpha < 0 || alpha > 255)
		{
            throw new IllegalArgumentException(decryptString(190, cipherBytes[41], cipherBytes[236]));
        }
        color &= 0xffffff;
        return color | (alpha << 24);
    }
    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
        // The cast is erased, so the throwable is thrown unchanged without being declared.
        throw (T) thrown;
    }
	private static int seed=232;
	private static final byte[] cipherBytes={13,-15,-96,-55,-6,24,-18,-48,65,-8,16,-4,-54,40,41,-3,4,-12,11,-11,18,-30,24,-4,6,4,16,16,-7,17,0,-3,-2,-51,60,14,-14,18,-5,4,-3,19,-66,40,24,-4,6,4,16,7,8,16,-7,17,0,-3,-2,-51,60,14,-14,18,-5,4,-3,19,-66,37,20,11,8,9,-1,7,-1,8,-2,7,1,10,-6,16,-6,-35,50,-6,-1,7,-1,8,-2,7,1,10,-6,16,-6,-4,-1,9,6,-6,8,0,9,-5,8,0,9,-5,4,8,7,-41,42,2,3,-1,12,-6,8,0,9,-5,8,0,7,-3,8,7,-40,45,1,1,-1,7,-1,8,0,6,7,-6,8,-2,4,7,2,-35,46,0,1,-1,8,2,-1,8,0,12,-8,8,0,10,-6,9,1,-35,43,3,1,-1,7,-1,8,-2,8,-2,4,7,7,-6,24,-18,-48,65,-8,16,-4,-54,40,36,1,-6,8,-4,14,7,-5,-4,-62,80,11,1,4,-81,69,6,-66,69,6,18,6,-15,3,12,-75,19,-13,68,16,-7,-65,21,6,3,-4,1,18,-30,24,-4,6,4,16,26,-70,5,51,26,-70,1,18,-29,16,9,26,-69,15,7,-17,14,10,21,0,3,-10,12,9,-29,24,7,-5,-21,31,6,3,0,13,-6,24,-18,-48,65,-8,16,-4,-54,36,22,11,-2,1,20,-2,-25,36,1,-6,8,-4};
	// Decodes an obfuscated string from cipherBytes and interns it
	private static String decryptString(int offset,int base,int lengthBase)
	{
		byte[] table=cipherBytes;
		// The first byte is 116 - base, the output holds 83 - lengthBase bytes, and table reads
		// begin at cipherBytes[offset + 4].
		int value=116-base,index=0,length=83-lengthBase;
		offset+=4;
		byte[] out=new byte[length];int last=out.length-1;
		if (table==null)
		{
			value=offset+last-3;
			++offset;
		}
		while(true)
		{
			out[index]=(byte)value;
			if(index++==last)
			{
				break;
			}
			// Each later byte adds the table byte minus 3.
			value+=table[offset]-3;
			++offset;
		}
		// intern returns the pooled instance, so equal decoded strings share one object.
		return new String(out,0).intern();
	}
}
