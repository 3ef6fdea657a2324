/*
 * A dialog button handler that opens a URI. onClick decodes the URI text and turns it into a Uri
 * through a static method found by reflection. It then starts an activity with a decoded Intent
 * action on the context held by client.host. Failures are rethrown unchecked.
 */
package app.net;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Method;

class OpenUriClickListener implements DialogInterface.OnClickListener {
	private static final byte[] BYTES_TABLE = { 52, 21, 31,
			-103, 18, -5, 19, 2, -1, 0, -49, 69, -4, 20, -65, 44, 34, -4, 17,
			5, 1, 8, -52, -6, 5, 58, -49, 56, 16, 2, 12, -10, 29, -70, 58, 17,
			3, -4, 26, -16, -46, 67, -6, 18, -2, -52, 42, 38, 3, -4, 10, -2,
			-10, 22, 6, -9, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14,
			11, -65, 56, 7, 22, -6, 11, 4, -59, 45, -8, 1, 23 };
	private static int SEED = 30;
	final UrlInterceptClient2 client;

	OpenUriClickListener(UrlInterceptClient2 urlInterceptClient2) {
		this.client = urlInterceptClient2;
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable th) throws T {
		throw (T) th;
	}

	/**
	 * Builds size + 5 bytes. The first byte is base + 97, and each next byte adds
	 * BYTES_TABLE[offset + 4], then [offset + 5], and so on, minus 5. For example, size 0 gives
	 * five bytes from four entries; the result is interned.
	 */
	private static String decode(int size, int base, int offset) {
		int index = offset + 4;
		int value = base + 97;
		int length = size + 5;
		int count = 0;
		byte[] table = BYTES_TABLE;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = (last + value) - 5;
			index++;
		}
		while (true) {
			out[count] = (byte) value;
			if (count++ == last) {
				return new String(out, 0).intern();
			}
			value = (value + table[index]) - 5;
			index++;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			String uriText = decode(SEED >>> 1, BYTES_TABLE[71], BYTES_TABLE[67]);
			Uri uri;
			try {
				Class<?> uriClass = Class.forName(decode(BYTES_TABLE[50],
						BYTES_TABLE[9], BYTES_TABLE[9]));
				Object[] args = new Object[1];
				args[0] = uriText;
				Class[] paramTypes = new Class[1];
				paramTypes[0] = Class.forName(decode(BYTES_TABLE[65], -BYTES_TABLE[55], SEED + 3));
				
				Method method = uriClass.getMethod(decode(BYTES_TABLE[9], BYTES_TABLE[9] | 15, 48), paramTypes);
				// Invoking with a null receiver requires the found method to be static; its result
				// is cast to Uri.
				uri = (Uri) method.invoke(null, args);
			} catch (Throwable th) {
				throw th.getCause();
			}
			// The dialog and which are never read, so any button wired to this listener starts the
			// same activity.
			this.client.host.context.startActivity(new Intent(decode(BYTES_TABLE[1], BYTES_TABLE[9], BYTES_TABLE[0]), uri));
		} catch (Throwable th2) {
			throw sneakyThrow(th2);
		}
	}
}
