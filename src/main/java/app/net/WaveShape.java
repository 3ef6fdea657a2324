package app.net;

import android.graphics.Path;

/**
 * One wave of MultiWaveHeader: a filled path whose lower edge is a sine of two periods across
 * `wavelength` pixels, drawn shifted left by `width` and up by `height`; `baseline` is its speed
 * in pixels per second.
 */
public class WaveShape {
    public final Path path;
    public final int wavelength;
    public float width;
    public float height;
    public float baseline;

    public WaveShape(int offsetX, int offsetY, int speed, float scaleX, float scaleY, int w, int h, int amplitude) {
        this.width = offsetX;
        this.height = offsetY;
        this.baseline = speed;
        this.wavelength = (int) (2 * scaleX * w);
        this.path = buildPath(wavelength, h, (int) (scaleY * amplitude));
    }

    // Top edge at 0, lower edge waving around h - amplitude, sampled every pixel.
    private static Path buildPath(int length, int h, int amplitude) {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, h - amplitude);
        for (int x = 1; x < length; x++) {
            path.lineTo(x, h - amplitude - amplitude * (float) Math.sin(4 * Math.PI * x / length));
        }
        path.lineTo(length, h - amplitude);
        path.lineTo(length, 0);
        path.close();
        return path;
    }
}
