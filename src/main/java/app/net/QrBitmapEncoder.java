/*
 * Turns a string into a QR code Bitmap with ZXing. Optional charset, error-correction and margin
 * hints go into a Hashtable through reflective calls. QRCodeWriter then builds a BitMatrix of w by
 * h. Each cell becomes one of two caller colours in an int array, which fills an ARGB_8888 bitmap
 * made by reflection. Empty content, a negative size or a WriterException gives null; other
 * throwables, unwrapped from reflection, reach the caller.
 */
package app.net;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public class QrBitmapEncoder {

    /**
     * color_black and color_white are ARGB ints copied as-is into the pixels of set and unset
     * cells.
     */
    public  static Bitmap encodeQrBitmap(String content,int w, int h, String sCharset, String sError,
                                         String sMargin,int color_black, int color_white) throws Throwable {
        // Null or empty content returns null before any encoding work.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // Only negative sizes are rejected here; zero passes on to ZXing.
        if (w < 0 || h < 0) {
            return null;
        }

        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hst = new Hashtable();
            // 字符转码格式设置
            // (hints are stored reflectively; the invoked method's own exception is rethrown)
            if (!TextUtils.isEmpty(sCharset)) {
                try {
                    // Looks up a two-argument method by name on a reflectively resolved class,
                    // with both parameters of the same resolved type. It is invoked on hst with
                    // the hint key and the caller's string, and only for a non-empty string, so an
                    // empty one leaves ZXing's default.
                    Class.forName(decodeString(decodeTable[52], -decodeTable[21], decodeTable[36]))
                            .getMethod(decodeString(decodeTable[13], -decodeTable[55], -decodeTable[56]),
                                    Class.forName(decodeString(decodeTable[52], 81, -decodeTable[59])),
                                    Class.forName(decodeString(decodeTable[52], 81, -decodeTable[59])))
                            .invoke(hst, EncodeHintType.CHARACTER_SET, sCharset);
                } catch (Throwable t) {
                    // Unwraps the invoked method's own exception, as in the other reflective
                    // steps.
                    throw t.getCause();
                }
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(sError)) {
                try {
                    // Same reflective call as the charset hint, keyed by ERROR_CORRECTION and
                    // given sError as a string.
                    Class.forName(decodeString(decodeTable[52], -decodeTable[21], decodeTable[36]))
                            .getMethod(decodeString(decodeTable[13], -decodeTable[55], -decodeTable[56]),
                                    Class.forName(decodeString(decodeTable[52], 81, -decodeTable[59])),
                                    Class.forName(decodeString(decodeTable[52], 81, -decodeTable[59])))
                            .invoke(hst, EncodeHintType.ERROR_CORRECTION, sError);
                } catch (Throwable t) {
                    throw t.getCause();
                }
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(sMargin)) {
                try {
                    // Same reflective call again, keyed by MARGIN and given sMargin as a string.
                    Class.forName(decodeString(decodeTable[52], -decodeTable[21], decodeTable[36]))
                            .getMethod(decodeString(decodeTable[13], -decodeTable[55], -decodeTable[56]),
                                    Class.forName(decodeString(decodeTable[52], 81, -decodeTable[59])),
                                    Class.forName(decodeString(decodeTable[52], 81, -decodeTable[59])))
                            .invoke(hst, EncodeHintType.MARGIN, sMargin);
                } catch (Throwable t) {
                    throw t.getCause();
                }
            }

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */

            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hst);

            // These copies fix the bitmap size to the requested w and h, and the loops below read
            // matrix cells only in that range.
            int tempWidth = w;
            int tempHeight = h;

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[tempWidth * tempHeight];

            for (int i = 0; i < tempHeight; i++) {
                for (int j = 0; j < tempWidth; j++) {
                    // BitMatrix.get takes the column first, so j is x and i is y.
                    if (matrix.get(j, i)) {
                        // Pixels are row-major with row stride w, so with w 4 the cell at x 1, y 2
                        // lands at index 2 * 4 + 1 = 9.
                        pixels[i * w + j] = color_black;
                    } else {
                        pixels[i * w + j] = color_white;
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,之后返回Bitmap对象 */
            Bitmap bitmap;
            try {
                // Invokes a static method, with a null receiver, taking width, height and a
                // config. It is passed ARGB_8888, and the result is cast to Bitmap.
                bitmap = (Bitmap) Class.forName(decodeString(decodeTable[32], -decodeTable[11], decodeTable[46]))
                        .getMethod(decodeString(decodeTable[37], decodeTable[37] | 0x1c, -decodeTable[18]), int.class, int.class,
                                Class.forName(decodeString(decodeTable[32], decodeTable[29], decodeTable[32])))
                        .invoke(null, tempWidth, tempHeight, Bitmap.Config.ARGB_8888);
            } catch (Throwable t) {
                throw t.getCause();
            }
            // Offset 0 and stride tempWidth match the row layout filled above, so row i of the
            // array becomes row i of the image.
            bitmap.setPixels(pixels, 0, tempWidth, 0, 0, tempWidth, tempHeight);
            return bitmap;
        } catch (WriterException e) {
            // Only WriterException is caught; it is printed and the method falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }

    // Rebuilds an obfuscated name from decodeTable
    private static String decodeString(int first, int offset, int lengthDelta) {
        // The output has 30 - lengthDelta bytes, and the first is first + 97. Index is raised
        // before each read, so the second byte is the first minus table[offset + 5] minus 2, and
        // so on.
        int length = 30 - lengthDelta;
        int index = offset + 4;
        int pos = -1;
        int value = first + 97;
        byte[] table = decodeTable;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -value - 2;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            value = value + -table[index] - 2;
        }
    }

    private static int decodeSeed = 135;

    private static final byte[] decodeTable = {8, 104, -44, 36, -15, 8, -16, 1, 4, 3, 52, -59, -13, 15, -17, 6, -3, 4, -18, 67, -22, -41, -13, 5, 10, -17, 74, -33, -46, -1, 6, -5, 0, -7, -1, -17, 11, 2, -21, 13, 33, -41, -13, 5, 10, -17, 7, -23, 19, 49, -73, -1, 9, -5, 60, -28, -27, -20, 9, -14, 17, -3, -12, 5, -15, 8, -16, 1, 4, 3, 52, -59, -13, 15, -17, 6, -3, 4, -18, 67, -22, -41, -13, 5, 10, -17, 7, -23, 19, 49, -64, 9, -15, 5, 55, -35, -21, -10, 3, 0, -19};

}
