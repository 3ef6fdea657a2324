/*
 * Handles a token response: it passes the owner's base time and the response time to a
 * reflectively loaded static method, then tests the response code. A passing code enables
 * FeatureFlags.OPTIONS_LINK_ENABLED, shows a short toast of msg and expireTime, stores the token
 * and calls showWebPage with it; any other code calls dismiss on the owner's owner.
 */
package app.net;

import android.content.Context;
import android.widget.Toast;

class ToastHandler implements ReflectiveAction {

	private static final short[] ENCODED_STRINGS = new short[]{114, -97, 114, -67, 13456, 13454, 13465, 13447, 13446, 13441, 13464, 13440, 13457, 13460, 13459, 13508, 13381, 13468, 13459, 13451, 13456, 13439, 13524, 13416, 13427, 13468, 13436, 13453, 13463, 13433, 13475, 13505, 13392, 13465, 13441, 13461, 13511, 13417, 13421, 13456, 13463, 13449, 13461, -7554, 8095, 13751, 1168, -13752, 13442, 13450, 13474, 13443, 13447, 13463, 13433, 13475, 13505, 13392, 13465, 13441, 13461, 13511, 13421, 13435, 13446, 13459, 13456, 13437};
	private static int seed = 161;
	final ClockSyncListener owner;

	ToastHandler(ClockSyncListener listener) {
		owner = listener;
	}

	// Decodes a string stored in ENCODED_STRINGS.
	private static String decodeString(int offset, int start, int length) {
        // The result has length + 3 chars: the first has code offset + 32, and each later one is
        // the previous code minus the next entry, read from index start + 5 on, plus 13454; start
        // 38 with length 3 gives 6 chars from entries 43 to 47.
        int size = length + 3;
        int index = 0;
        int position = start + 4;
        int value = offset + 32;
        short[] data = ENCODED_STRINGS;
        char[] chars = new char[size];
        int last = size - 1;
        if(data == null) {
            value = position + -last + 13454;
        }

        while(true) {
            chars[index] = (char)value;
            position++;
            if(index++ == last) {
                return (new String(chars)).intern();
            }

            value = value + -data[position] + 13454;
        }
    }

	@Override
	public void apply(TokenResponse response) {
		try {
			long baseTime = this.owner.owner.baseTime;
			long time = response.time;
			try {
				ApiGateway.loadClass("\u7a7f\u5c71\u7532\u4e91\u79d1\u6280.\ufef4").getMethod("\u1428", Long.TYPE,
						Long.TYPE).invoke(null, baseTime, time);
			} catch (Throwable e) {
				// invoke wraps exceptions thrown by the called method, so getCause rethrows the
				// underlying one; the later reflective calls do the same.
				throw e.getCause();
			}
			int choice = -1;
			String code = response.code;
			// Only codes with this hash reach the reflective comparison; for the rest choice stays
			// -1, so they take the dismiss branch.
			if (code.hashCode() == 49586) {
				boolean matches;
				try {
					matches = (Boolean) Class.forName(decodeString(74, 23, 13)).getMethod(decodeString(69, 43, 3), Class.forName(decodeString(74, 48, 13))).invoke(code, decodeString(18, -1, 0));
				} catch (Throwable e) {
					throw e.getCause();
				}

				if (matches) {
					choice = 0;
				}
			}

			switch(choice) {
			default:
				this.owner.owner.dismiss();
				return;
			case 0:
				FeatureFlags.OPTIONS_LINK_ENABLED = true;
				Context context = this.owner.owner.handler;
				StringBuilder builder = new StringBuilder();
				builder.append(response.msg);
				builder.append(decodeString(0, 38, 3));
				builder.append(response.expireTime);
				Toast toast = Toast.makeText(context, builder.toString(),
						Toast.LENGTH_SHORT);
				try {
					Class.forName(decodeString(65, 4, 17)).getMethod(decodeString(83, 1, 1), (Class<?>[]) null).invoke(toast,
							(Object[]) null);
				} catch (Throwable e) {
					throw e.getCause();
				}
				// The token is stored in ApiHelper before showWebPage receives the same value.
				ApiHelper.token = response.token;
				this.owner.owner.showWebPage(response.token, true);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call, so checked throwables leave apply without
		// being declared.
		throw (T) thrown;
	}
}
