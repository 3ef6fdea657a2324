/*
 * A dialog button handler that opens a URI. onClick decodes the URI text and converts it through a
 * static method found by reflection. It then starts an activity with a decoded Intent action on
 * the context held by client.host. Exceptions are rethrown unchecked.
 */
package app.net;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ViewUriClickListener implements DialogInterface.OnClickListener {
	private static final byte[] BYTES_TABLE = { 105, 116, 67,
			27, -12, 11, -13, 4, 7, 6, 55, -63, 10, -14, 71, -38, -28, 10, -11,
			1, 5, -2, 58, 12, 1, -71, 19, -3, -14, 16, -4, 65, -66, 1, 68, -52,
			-11, 3, 10, -20, 22, 52, -61, 12, -12, 8, 58, -36, -32, 3, 10, -4,
			8, 16, -16, 0, 15, -12, 11, -13, 4, 7, 6, 55, -58, -4, -5, 16, -8,
			-5, 71, -50, -1, -16, 12, -5, 2, 65, -39, 14, 5, -17 };
	private static int SEED = 198;

	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable th) throws T {
		throw (T) th;
	}

	/**
	 * Builds size + 5 bytes. The first byte is 112 - base, and each next byte subtracts
	 * BYTES_TABLE[57 - offset], then [58 - offset], and so on, and adds 1. For example, size 0
	 * gives five bytes from four entries; the result is interned.
	 */
	private static String decode(int base, int size, int offset) {
		int length = size + 5;
		int index = 56 - offset;
		byte[] table = BYTES_TABLE;
		int count = 0;
		int value = 112 - base;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = index + -last + 1;
		}
		while (true) {
			out[count] = (byte) value;
			if (count++ == last) {
				return new String(out, 0).intern();
			}
			index++;
			value = value + -table[index] + 1;
		}
	}

	/**
	 * Read only to reach client.host.context when starting the activity.
	 */
	final UrlInterceptClient2 client;

	ViewUriClickListener(UrlInterceptClient2 urlInterceptClient2) {
		this.client = urlInterceptClient2;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			String uriText = decode(BYTES_TABLE[45], BYTES_TABLE[29],
					-BYTES_TABLE[78]);
			Object obj;
			try {
				obj = Class
						.forName(
								decode(BYTES_TABLE[56], BYTES_TABLE[12],
										BYTES_TABLE[41] + 1))
						.getMethod(decode(BYTES_TABLE[55], BYTES_TABLE[55], BYTES_TABLE[7]),
								new Class[] { Class.forName(decode(BYTES_TABLE[9], BYTES_TABLE[5], BYTES_TABLE[26])) })
						.invoke(null, new Object[] { uriText });
			} catch (Throwable e) {
				// The cause of the reflection exception is rethrown so that the real failure
				// reaches sneakyThrow.
				throw e.getCause();
			}
			// The Uri comes from a static method invoked with a null receiver. The dialog and
			// which are ignored, so every click opens the same target.
			this.client.host.context.startActivity(new Intent(decode(
					BYTES_TABLE[56], BYTES_TABLE[40] - 1, BYTES_TABLE[55]), (Uri) obj));
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}
}
