/*
 * Decides what happens to URLs the WebView of a WebPopupDialog is about to load; every normal
 * return is true, so the view never loads one by itself. Each URL is tested against decoded
 * strings through a reflectively looked-up boolean method: some matches start an activity with an
 * Intent built from the URL, two others load it through view.loadUrl, and the rest are dropped.
 * Before starting the activity a one-string method runs on the host's dialog; if the start fails,
 * a no-arg method runs on that dialog and a new AlertDialog is built with a message and two
 * buttons.
 */
package app.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlInterceptClient2 extends WebViewClient {

	private static final short[] ENCODED_STRINGS = new short[]{44, 36, -28, -15, -7967, -7944, -7968, -7951, -7948, -7949, -7900, -8007, -7966, -7953, -7960, -7939, -7963, -7960, -7884, -7976, -7991, -7946, -7965, -7957, -7946, -7924, -7991, -7960, -7939, -7967, -7942, -7949, -7956, -7956, -7889, -7997, -7985, -7911, -7995, -7951, -7948, -7962, -7923, -7983, -7964, -7955, -7939, -7963, -7945, -7967, -7967, -7944, -7968, -7951, -7948, -7949, -7900, -8018, -7945, -7969, -7884, -7993, -7983, -7945, -7965, -7951, -7961, -7939, -7978, -7948, -7897, -7966, -7954, -7950, -7957, -7936, -7958, -7969, -7939, -7959, -7902, -7943, -7954, -8026, -7932, -7969, -7889, -8019, -7939, -7978, -7896, -7945, -7975, -7933, -7903, -8016, -7943, -7967, -7947, -7897, -7975, -7991, -7947, -7971, -7923, -7972, -7966, -7958, -7938, -7963, -7943, -7956, -7940, -7969, -7916, -7977, -7956, -7948, -7973, -7943, -7967, -7937, -7919, -8005, -7953, -7954, -7949, -7953, -7959, -7964, -7948, -7950, -7964, -7954, -7967, -7944, -7968, -7951, -7948, -7949, -7900, -8005, -7969, -7954, -7888, -7973, -7997, -7947, -7967, -7956, -7906, -7991, -7946, -7965, -7957, -7946, -7967, -7944, -7968, -7951, -7948, -7949, -7900, -8005, -7969, -7954, -7888, -7973, -7997, -7947, -7967, -7956, -7906, -7991, -7946, -7965, -7957, -7946, -7887, -7984, -8005, -7942, -7957, -7946, -7955, -7967, -7966, -7954, -7950, -7943, -7961, -7962, -7940, -7969, -7918, -7985, -7958, -7944, -7965, -7943, -7967, -7937, -7919, -8005, -7953, -7954, -7949, -7953, -8360, -9117, -1015, -12817, -2235, -11223, -7959, -9639, -14282, 23761, 21507, 4444, -19534, 5541, -23761, -6426, 15553, -7945, -7975, -7933, -7903, -8016, -7943, -7967, -7947, -7897, -7991, -7987, -7952, -7945, -7959, -7947, 4303, -12395, -2235, -20237, -2011, -1443, 12013, -7954, -7954, -7954, -7954, -7954, -7965, -7951, -7961, -7939, -7978, -7939, -7971, -7955, -7940, -7940, -7969, -7915, -7978, -7968, -7954, -7936, -7960, -7952, 2118, -10024, -19534, -7967, -7944, -7968, -7951, -7948, -7949, -7900, -8013, -7959, -7960, -7939, -7963, -7960, -7884, -8005, -7956, -7971, -7943, -7960, -7953, -7890, -7994, -7941, -7950, -7972, -8360, -9117, -1015, -11408, -3909, -10963, -9639, -14282, 23761, 21507, 4444, -19534, 5541, -23761, -6426, 15553, -14532, -7955, -7935, -7971, -7956, -7953, -7926, -7972, -7965, -7942};
	private static int seed = 98;
	/**
	 * host supplies the dialog, the context used to start activities and the timer; it is set once
	 * in the constructor.
	 */
	final WebPopupDialog host;

	UrlInterceptClient2(WebPopupDialog opener) {
		host = opener;
	}

	// Decodes a string stored in ENCODED_STRINGS.
	private static String decodeString(int offset, int start, int length) {
        // The result has length + 2 chars: the first has code start + 97, and each later one is
        // the previous code minus the next entry, read from index 315 - offset on, minus 7954;
        // offset 90 with length 14 gives 16 chars from entries 225 to 239.
        int size = length + 2;
        int index = -1;
        short[] data = ENCODED_STRINGS;
        int position = 314 - offset;
        int value = start + 97;
        char[] chars = new char[size];
        int last = size - 1;
        if(data == null) {
            value = last + -value - 7954;
        }

        while(true) {
            index++;
            chars[index] = (char)value;
            position++;
            if(index == last) {
                return (new String(chars)).intern();
            }

            value = value + -data[position] - 7954;
        }
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// ENCODED_STRINGS[3] is -15, so the length argument is 15 and the string has 17 chars.
			String externalPrefix = decodeString(240, 22, -ENCODED_STRINGS[3]);
			boolean externalMatch;
			try {
				externalMatch = (Boolean) Class.forName(decodeString(90, 9, 14))
						.getMethod(decodeString(0, 18, 8), Class.forName(decodeString(90, 9, 14))).invoke(url, externalPrefix);
			} catch (Throwable e) {
				// invoke wraps exceptions thrown by the called method, so getCause rethrows the
				// underlying one; every reflective call below follows this pattern.
				throw e.getCause();
			}
			if (externalMatch) {
				AlertDialog dialog = host.dialog;
				// The text is set before the activity is started, so it is in place whether or not
				// the start succeeds.
				String dialogText = decodeString(75, 33622, 11);
				try {
					Class.forName(decodeString(181, 0, 21)).getMethod(decodeString(54, 18, 8), Class.forName(decodeString(224, 9, 20)))
							.invoke(dialog, dialogText);
				} catch (Throwable e) {
					throw e.getCause();
				}

				try {
					Context context = host.context;
					String action = decodeString(42, 0, 24);
					Uri uri;
					try {
						Class<?> uriClass = Class.forName(decodeString(265, 0, 13));
						// nameStart is 15 and nameStart >>> 2 is 3, so the method name comes from
						// decodeString(58, 15, 3); it is invoked statically with url and its
						// result becomes the Intent data.
						int nameStart = -ENCODED_STRINGS[3];
						uri = (Uri) uriClass.getMethod(decodeString(58, nameStart, nameStart >>> 2), Class.forName(decodeString(90, 9, 14))).invoke(null, url);
					} catch (Throwable e) {
						throw e.getCause();
					}
					// A failing start, such as no activity matching the Intent, goes to the catch
					// below; this branch never calls the host timer.
					context.startActivity(new Intent(action, uri));
				} catch (Exception openFailure) {
					// The fallback first runs a no-arg method on the existing dialog, then builds
					// a second dialog on the same context.
					AlertDialog openDialog = host.dialog;
					try {
						Class.forName(decodeString(181, 0, 21)).getMethod(decodeString(187, 3, 5), (Class<?>[]) null).invoke(openDialog, (Object[]) null);
					} catch (Throwable e1) {
						throw e1.getCause();
					}
					Context context = host.context;
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					String builderText = decodeString(17, 26313, -ENCODED_STRINGS[3]);
					Object builderWithText;
					try {
						builderWithText = Class.forName(decodeString(159, 0, 29)).getMethod(decodeString(54, 18, 8), Class.forName(decodeString(224, 9, 20)))
								.invoke(builder, builderText);
					} catch (Throwable e1) {
						throw e1.getCause();
					}
					// With seed 98, seed | 31240 is 31338, 31338 & 7 is 2 and 1 +
					// ENCODED_STRINGS[0] is 45, so this is decodeString(45, 31338, 2).
					String firstButtonText = decodeString(1 + ENCODED_STRINGS[0], seed | 31240, (seed | 31240) & 7);
					ViewUriClickListener listener = new ViewUriClickListener(this);
					Object builderWithFirstButton;
					try {
						Class<?> builderClass = Class.forName(decodeString(159, 0, 29));
						// seed | 0x19 is 123 and 123 & 0x16 is 18, so the method name comes from
						// decodeString(123, 18, 15); the listener holding this client is its
						// second argument.
						int nameOffset = seed | 0x19;
						builderWithFirstButton = builderClass.getMethod(decodeString(nameOffset, nameOffset & 0x16, -ENCODED_STRINGS[3]), Class.forName(decodeString(224, 9, 20)),
								Class.forName(decodeString(311, 0, 45))).invoke(builderWithText, firstButtonText, listener);
					} catch (Throwable e1) {
						throw e1.getCause();
					}
					String secondButtonText = decodeString(1, '\u5375', 0);
					Object builderWithSecondButton;
					try {
						builderWithSecondButton = Class.forName(decodeString(159, 0, 29))
								.getMethod(decodeString(203, 18, -ENCODED_STRINGS[3]), Class.forName(decodeString(224, 9, 20)),
								Class.forName(decodeString(311, 0, 45))).invoke(builderWithFirstButton, secondButtonText, null);
					} catch (Throwable e1) {
						throw e1.getCause();
					}
					try {
						Class<?> builderClass = Class.forName(decodeString(159, 0, 29));
						// seed | 0x1c is 126, 126 & 0x13 is 18 and 18 & 0xf is 2, so the name
						// comes from decodeString(126, 18, 2); it runs with no arguments on the
						// builder returned by the second-button call.
						int nameOffset = seed | 0x1c;
						int nameStart = nameOffset & 0x13;
						builderClass.getMethod(decodeString(nameOffset, nameStart, nameStart & 0xf), (Class<?>[]) null).invoke(builderWithSecondButton, (Object[]) null);
					} catch (Throwable e1) {
						throw e1.getCause();
					}
				}

				// Returning true tells the WebView the URL was handled, so it does not load it
				// itself.
				return true;
			}

			// Two prefixes open the URL outside the app, two others load it in this view.
			boolean notifyingMatch;
			try {
				// seed | 153 is 251, so the first string tested here is decodeString(251, 0, 6).
				notifyingMatch = (Boolean) Class.forName(decodeString(90, 9, 14))
						.getMethod(decodeString(0, 18, 8), Class.forName(decodeString(90, 9, 14))).invoke(url, decodeString(seed | 153, 0, 6));
			} catch (Throwable e) {
				throw e.getCause();
			}
			if (!notifyingMatch) {
				boolean notifyingAltMatch;
				try {
					notifyingAltMatch = (Boolean) Class.forName(decodeString(90, 9, 14))
							.getMethod(decodeString(0, 18, 8), Class.forName(decodeString(90, 9, 14))).invoke(url, decodeString(63, 0, 4));
				} catch (Throwable e) {
					throw e.getCause();
				}
				if (!notifyingAltMatch) {
					boolean inlineMatch;
					try {
						inlineMatch = (Boolean) Class.forName(decodeString(90, 9, 14))
								.getMethod(decodeString(0, 18, 8), Class.forName(decodeString(90, 9, 14))).invoke(url, decodeString(129, 7, 2));
					} catch (Throwable e) {
						throw e.getCause();
					}
					// Reached only when neither of the first two strings matched; a match on
					// either of the last two falls through to view.loadUrl.
					if (!inlineMatch) {
						boolean inlineAltMatch;
						try {
							inlineAltMatch = (Boolean) Class.forName(decodeString(90, 9, 14))
									.getMethod(decodeString(0, 18, 8), Class.forName(decodeString(90, 9, 14))).invoke(url, decodeString(244, 7, 3));
						} catch (Throwable e) {
							throw e.getCause();
						}
						if (!inlineAltMatch) {
							// A URL matching none of the four strings is dropped: nothing loads
							// and true is returned.
							return true;
						}
					}
					view.loadUrl(url);
					return true;
				}
			}

			// Reached when either of the first two strings matches; the steps repeat the first
			// branch except for the timer call, the fallback message and the first button's
			// listener.
			AlertDialog dialog = host.dialog;
			String dialogText = decodeString(75, 33622, 11);
			try {
				Class.forName(decodeString(181, 0, 21)).getMethod(decodeString(54, 18, 8), Class.forName(decodeString(224, 9, 20)))
						.invoke(dialog, dialogText);
			} catch (Throwable e) {
				throw e.getCause();
			}

			try {
				Context context1 = host.context;
				String action = decodeString(42, 0, 24);
				Uri uri;
				try {
					Class<?> uriClass = Class.forName(decodeString(265, 0, 13));
					int nameStart = -ENCODED_STRINGS[3];
					uri = (Uri) uriClass.getMethod(decodeString(58, nameStart, nameStart >>> 2), Class.forName(decodeString(90, 9, 14))).invoke(null, url);
				} catch (Throwable e) {
					throw e.getCause();
				}
				context1.startActivity(new Intent(action, uri));
				// startTimer runs only when startActivity returns normally, since a throw jumps
				// straight to the catch.
				host.startTimer();
			} catch (Exception openFailure) {
				AlertDialog openDialog = host.dialog;
				try {
					Class.forName(decodeString(181, 0, 21)).getMethod(decodeString(187, 3, 5), (Class<?>[]) null).invoke(openDialog, (Object[]) null);
				} catch (Throwable e1) {
					throw e1.getCause();
				}
				Context context = host.context;
				AlertDialog.Builder builder3 = new AlertDialog.Builder(context);
				// seed | 9 is 107, so the message comes from decodeString(107, 26313, 16), not the
				// 15-char one used in the first branch.
				String builderText = decodeString(seed | 9, 26313, 16);
				Object builderWithText;
				try {
					builderWithText = Class.forName(decodeString(159, 0, 29)).getMethod(decodeString(54, 18, 8), Class.forName(decodeString(224, 9, 20)))
							.invoke(builder3, builderText);
				} catch (Throwable e1) {
					throw e1.getCause();
				}
				String firstButtonText = decodeString(1 + ENCODED_STRINGS[0], seed | 31240, (seed | 31240) & 7);
				// The first button here gets an OpenUriClickListener instead of the
				// ViewUriClickListener used in the first branch.
				OpenUriClickListener listener = new OpenUriClickListener(this);
				Object builderWithFirstButton;
				try {
					Class<?> builderClass = Class.forName(decodeString(159, 0, 29));
					int nameOffset = seed | 0x19;
					builderWithFirstButton = builderClass.getMethod(decodeString(nameOffset, nameOffset & 0x16, -ENCODED_STRINGS[3]), Class.forName(decodeString(224, 9, 20)),
							Class.forName(decodeString(311, 0, 45))).invoke(builderWithText, firstButtonText, listener);
				} catch (Throwable e1) {
					throw e1.getCause();
				}
				String secondButtonText = decodeString(1, '\u5375', 0);
				Object builderWithSecondButton;
				try {
					builderWithSecondButton = Class.forName(decodeString(159, 0, 29))
							.getMethod(decodeString(203, 18, -ENCODED_STRINGS[3]), Class.forName(decodeString(224, 9, 20)),
							Class.forName(decodeString(311, 0, 45))).invoke(builderWithFirstButton, secondButtonText, null);
				} catch (Throwable e1) {
					throw e1.getCause();
				}
				try {
					Class<?> builderClass = Class.forName(decodeString(159, 0, 29));
					int nameOffset = seed | 0x1c;
					int nameStart = nameOffset & 0x13;
					builderClass.getMethod(decodeString(nameOffset, nameStart, nameStart & 0xf), (Class<?>[]) null).invoke(builderWithSecondButton, (Object[]) null);
				} catch (Throwable e1) {
					throw e1.getCause();
				}
			}

			// Each path that does not throw ends in true, whether or not the activity started.
			return true;
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call, so checked throwables leave
		// shouldOverrideUrlLoading without being declared.
		throw (T) thrown;
	}
}
