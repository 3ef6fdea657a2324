package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrBitmapEncoderTest {
    private static final int DARK = 0xFF102040;
    private static final int LIGHT = 0xFFFFF0C0;

    @Test
    public void encodesTextAsQrBitmapOfAskedSizeAndColours() throws Throwable {
        String text = "http://127.0.0.1/pay?id=7";
        Bitmap bitmap = QrBitmapEncoder.encodeQrBitmap(text, 160, 120, "UTF-8", "H", "1", DARK, LIGHT);
        assertEquals(160, bitmap.getWidth());
        assertEquals(120, bitmap.getHeight());
        int[] pixels = new int[160 * 120];
        bitmap.getPixels(pixels, 0, 160, 0, 0, 160, 120);
        int dark = 0;
        for (int pixel : pixels) {
            assertTrue(Integer.toHexString(pixel), pixel == DARK || pixel == LIGHT);
            if (pixel == DARK) dark++;
        }
        assertTrue(dark > 0 && dark < pixels.length);
        RGBLuminanceSource source = new RGBLuminanceSource(160, 120, pixels);
        assertEquals(text, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void givesNullForEmptyText() throws Throwable {
        assertNull(QrBitmapEncoder.encodeQrBitmap("", 100, 100, "UTF-8", "H", "1", DARK, LIGHT));
        assertNull(QrBitmapEncoder.encodeQrBitmap(null, 100, 100, "UTF-8", "H", "1", DARK, LIGHT));
    }
}
