/*
 * Speaks HTTP/1 over a buffered source and sink pair and moves through the numbered state field in
 * a fixed order. The state goes 0 → 1 once request headers are written, 1 → 2 when a request body
 * sink opens, 1 or 3 → 4 once response headers are read, and 4 → 5 when the single response body
 * source opens. Every step checks state and throws IllegalStateException with the current value
 * when called out of order. Sink and source choice depend on a reflective comparison of a header
 * against a decoded constant, then on the declared length. Messages, header names and line
 * terminators are all rebuilt at runtime by decodeString.
 */
package app.net;

import java.io.EOFException;
import java.io.IOException;
import java.net.Proxy;

public final class Http1Codec implements RequestCodec
{

	private static final byte[] encodedStrings = new byte[] {
		 56, 36, 118, 101,  6, -8, -10, -8, 22, -20,  -50,  65, -8, 16,  -69,  35,  35,
		 -2, 10,  2, 13,  5, -19, 12,  8,   -41,  31,  8,  2,  4,  -12,  -33,  31,  19,  -13,
		 -25,  6,  -4, 12,  -48,  31,  21, -1,   -13,  2, -1,   -12,  -3, 13,   -43, 44,  1,
		 4,  -11,  -1, 20, -10,  7,  0,   -77,  30,  1, -28,  79,  8, -8,  1,   -8, 22,  -20,
		 -50, 63,  -10,  14,  -6,  -56, 39,  21,   11,  -2,  9,  -21,  2,  11,   -6,  -8, 22,
		 -20,  -50,  63,  -10,  14,  -6,  -56,  38, 34,  -1, -8,  6,  -6,  31, -16,   14,  6,
		 -12,  0, 14,  -68,  25, 42,  -10, 13,   -10,  6,  6, -6, -8,  22, -20,  -50, 60,
		 7,   -64,  28, 7,  -9,  52,  -20,  3,  12,  5, -10,  7,  0, 31, 14,  1,   2,  6,
		 -83, 84,  2, -1, -12,  -3, 13,  -76,  66, -64,   83, -12, 13,  5, -15, 15,  2,
		 -83, 67, 14,  -10,  22, -88,  88, -13,   12,  -11,  8, 7,  0, -83, 68,  6, 14,
		 -6,  -2, -5, 0,  -67, 70,  10, -10,   13,  -10,  6, 6,  -6, -70, 80,  4, -81, 66,
		 -64,   76, 4, 2,  9, -8, -77, 68,  13,  0,  7,   -14,  10,  7, -83,  77,  -6,  10,
		 -6,  14,  -11, -70, -6, -8, 20, -7, -10, -1,   18, -14, 0, -67, 70,  10, -9, -67,
		 80,  -8,  -69, 84, 2, -1, -12, -3, 13,  -76,  80, 0, -77,  2, -18, 20,  -14,  -42,
		 -25, -2 , 6 , 14, -6, -2, -5, 0
	};

	/**
	 * Used only as an input to decodeString arguments, either OR'd with 0x14 or increased by 4.
	 */
	private static int decodeKey = 41;

	// Rebuilds a string from the running deltas stored in encodedStrings.
	private static String decodeString(int offset, int lengthKey, int seed)
	{
		// Output length is 80 minus lengthKey, reading starts at index 247 minus offset, and the
		// first byte is seed plus 13. Each later byte is the previous byte plus the next table
		// entry minus 1. For example, lengthKey 78 gives two bytes: seed+13, then seed+13 +
		// encodedStrings[247-offset] - 1.
		byte[] data = encodedStrings;
		int length = 80 - lengthKey;
		int value = seed + 13;
		int index = 247 - offset;
		int pos = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			value = value + index++ - 1;
		}
		while (true) {
			out[pos] = (byte)value;
			// The hibyte constructor turns each byte into one char with a zero high byte, so
			// negative bytes become chars 128 to 255. Interning makes repeated decodes with the
			// same arguments share one instance.
			if (pos == last)
				return new String(out, 0).intern();
			byte delta = data[index];
			pos++;
			index++;
			value = value + delta - 1;
		}
	}

	private Source readResponseSource(Response response)
	{
		try {
			// A response with no body still gets a source, an empty fixed-length one, so state
			// advances from 4 to 5 on every path.
			if (!HttpHeaders.hasBody(response))
				return newFixedLengthSource(0L);
			byte key = encodedStrings[58];
			String target = decodeString(key, key | 0x49, 86);
			String headerValue = response.header(decodeString(147, encodedStrings[71], encodedStrings[178] + 1));
			boolean matches;
			try {
				// Reflective check of the header value against target
				Object[] args = { headerValue };
				int classKey = -encodedStrings[122];
				Class<?> cls = Class.forName(decodeString(162, classKey, classKey | 0x1d));
				String methodName = decodeString(227, -encodedStrings[122], encodedStrings[162]);
				Class[] paramTypes = new Class[1];
				int paramKey = -encodedStrings[122];
				paramTypes[0] = Class.forName(decodeString(162, paramKey, paramKey | 0x1d));
				// The decoded method is invoked on the decoded target string with the header value
				// as its single argument. If it throws, the catch rethrows the cause, which for an
				// InvocationTargetException is the method's own exception.
				matches = (Boolean) cls.getMethod(methodName, paramTypes).invoke(target, args);
			} catch(Throwable t) {
				throw t.getCause();
			}
			// A match takes the chunked path, handing it response.request().body(). Otherwise a
			// known content length gives a fixed-length source, and -1 gives an unknown-length
			// source.
			if (matches)
				return newChunkedSource(response.request().body());
			long cl = HttpHeaders.contentLength(response);
			if (cl != -1L)
				return newFixedLengthSource(cl);
			else
				return newUnknownLengthSource();
		} catch(Throwable t) {
			// Lets checked exceptions from the reflective calls escape a method that declares
			// none.
			throw sneakyThrow(t);
		}
	}

	final HttpClient client;
	final StreamAllocation connection;
	final BufferedSource source;
	final BufferedSink sink;
	/**
	 * Starts at 0 and is checked by every public step, so a call made out of order fails before
	 * anything is written or read.
	 */
	int state;

	public Http1Codec(HttpClient httpClient, StreamAllocation streamAllocation, BufferedSource bufferedSource, BufferedSink bufferedSink)
	{
		state = 0;
		client = httpClient;
		connection = streamAllocation;
		source = bufferedSource;
		sink = bufferedSink;
	}

	public Sink newRequestSink()
	{
		if (state != 1) {
			String message = decodeString(encodedStrings[57], 73, encodedStrings[3] + 1);
			int current = state;
			throw new IllegalStateException(message + current);
		} else {
			state = 2;
			return new ChunkedSink(this);
		}
	}

	public Sink newFixedLengthSink(long l)
	{
		if (state != 1) {
			String message = decodeString(encodedStrings[57], 73, encodedStrings[3] + 1);
			int current = state;
			throw new IllegalStateException(message + current);
		} else {
			state = 2;
			return new FixedLengthSink(this, l);
		}
	}

	@Override
	public Sink createSink(Request request, long length) {
		try {
			byte key = encodedStrings[58];
			String target = decodeString(key, key | 0x49, 86);
			String headerValue = request.header(decodeString(147, encodedStrings[71], encodedStrings[178] + 1));
			boolean matches;
			try {
				// Reflective check of the header value against target
				Object[] args = { headerValue };
				int classKey = -encodedStrings[122];
				Class<?> cls = Class.forName(decodeString(162, classKey, classKey | 0x1d));
				String methodName = decodeString(227, -encodedStrings[122], encodedStrings[162]);
				Class[] paramTypes = new Class[1];
				int paramKey = -encodedStrings[122];
				paramTypes[0] = Class.forName(decodeString(162, paramKey, paramKey | 0x1d));
				matches = (Boolean) cls.getMethod(methodName, paramTypes).invoke(target, args);
			} catch(Throwable t) {
				throw t.getCause();
			}
			// A matching header always gets a chunked sink, whatever length is passed. Otherwise a
			// length of -1 is rejected, and any other length gets a fixed-length sink sized to it.
			if (matches)
				return newRequestSink();
			if (length == -1L){
				byte lengthKey = encodedStrings[58];
				String message = decodeString(113, lengthKey, lengthKey | 0x36);
				throw new IllegalStateException(message);
			} else {
				return newFixedLengthSink(length);
			}
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public Source newUnknownLengthSource()
	{
		if (state != 4) {
			String message = decodeString(encodedStrings[57], 73, encodedStrings[3] + 1);
			int current = state;
			throw new IllegalStateException(message + current);
		}
		StreamAllocation allocation = connection;
		// Unlike the other two sources, this path needs a non-null allocation, and it releases
		// that allocation while creating the source.
		if (allocation == null){
			String message = decodeString(203, encodedStrings[0], encodedStrings[3] + 1);
			throw new IllegalStateException(message);
		} else {
			state = 5;
			allocation.release();
			return new UnknownLengthSource(this);
		}
	}

	public Source newFixedLengthSource(long l)
	{
		if (state != 4) {
			String message = decodeString(encodedStrings[57], 73, encodedStrings[3] + 1);
			int current = state;
			throw new IllegalStateException(message + current);
		} else {
			state = 5;
			return new FixedLengthSource(this, l);
		}
	}

	public Source newChunkedSource(HttpUrl chunkedsource)
	{
		if (state != 4) {
			String message = decodeString(encodedStrings[57], 73, encodedStrings[3] + 1);
			int current = state;
			throw new IllegalStateException(message + current);
		} else {
			state = 5;
			return new LengthLimitedSource(this, chunkedsource);
		}
	}

	@Override
	public ResponseBuilder readResponseHeaders(boolean needsContinue) {
		try {
			int current = state;
			if (current != 1 && current != 3) {
				String message = decodeString(encodedStrings[57], 73, encodedStrings[3] + 1);
				int latest = state;
				throw new IllegalStateException(message + latest);
			}
			try {
				// readLine may throw EOFException without declaring it
				if (false) {
					throw (EOFException) null;
				}
				StatusLine statusLine = StatusLine.parse(source.readLine());
				ResponseBuilder builder = (new ResponseBuilder())
				                          .protocol(statusLine.protocol)
				                          .code(statusLine.code)
				                          .message(statusLine.reason)
				                          .headers(readHeaders());
				// A 100 status while the caller expects one returns null and leaves state at 1 or
				// 3, so this method can be called again for the final response.
				if (needsContinue && statusLine.code == 100)
					return null;
				state = 4;
				return builder;
			} catch(EOFException eofException){
				// The message is a decoded prefix plus String.valueOf(connection), which gives the
				// prefix followed by "null" when no allocation is set.
				byte offset = encodedStrings[95];
				byte lengthKey = encodedStrings[126];
				String prefix = decodeString(offset, lengthKey, lengthKey << 1);
				String connectionText = String.valueOf(connection);
				IOException ioException = new IOException(prefix + connectionText);
				try{
					// Attaches the EOFException to the new IOException reflectively
					Object[] args = { eofException };
					Class.forName(decodeString(131, decodeKey | 0x14, 93))
							.getMethod(decodeString(211, encodedStrings[178] + 1, 92), Class.forName(decodeString(180, decodeKey | 0x14, 93)))
							.invoke(ioException, args);
				} catch(Throwable throwable){
					throw throwable.getCause();
				}
				throw ioException;
			}
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public ResponseBody openResponseBody(Response response) {
		Source s = readResponseSource(response);
		// Choosing the source moves state to 5 before the body is built. SourceBuffers.parse then
		// wraps it alongside the response headers.
		return new RealResponseBody(response.headers(), SourceBuffers.parse(s));
	}

	public NamePairs readHeaders()
	{
		NamePairsBuilder namepairs = new NamePairsBuilder();
		do {
			// Lines are added as they are read until the first empty line ends the header block.
			// If that first line is already empty, the result is empty pairs.
			String s = source.readLine();
			if (s.length() == 0)
				return namepairs.build();
			ConnectionBridge.instance.addLine(namepairs, s);
		} while (true);
	}

	@Override
	public void cancel() throws IOException {
		// Cancelling acts on the allocation's underlying connection and leaves this codec's state
		// untouched.
		connection.getConnection().streamFinished();
	}

	@Override
	public void writeRequest(Request request) {
		try {
			// The proxy type comes from the connection's route through a reflective no-argument
			// call. It then goes to RequestLine.get along with the request.
			Proxy proxy = connection.getConnection().route().getProxy();
			Proxy.Type type;
			try {
				type = (Proxy.Type) Class.forName(decodeString(240, encodedStrings[147], 93))
						.getMethod(decodeString(243, encodedStrings[192], 103), (Class[]) null)
						.invoke(proxy, (Object[]) null);
			} catch(Throwable t) {
				throw t.getCause();
			}
			String s = RequestLine.get(request, type);
			writeRequestHeaders(request.headers(), s);
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public void writeRequestHeaders(NamePairs headers, String s)
	{
		if (state != 0) {
			String message = decodeString(encodedStrings[57], 73, encodedStrings[3] + 1);
			int current = state;
			throw new IllegalStateException(message + current);
		}
		// The request line, each header line and the final blank line all end with the same
		// decoded terminator. Two headers therefore write four terminators: one after the request
		// line, two after the headers and one to close the block.
		sink.writeUtf8(s).writeUtf8(decodeString(encodedStrings[51], encodedStrings[63] - 1, encodedStrings[58]));
		int count = headers.size();
		for (int j = 0; j < count; j++)
			sink.writeUtf8(headers.nameAt(j)).writeUtf8(decodeString(212, encodedStrings[63] - 1, decodeKey + 4)).writeUtf8(headers.valueAt(j))
							.writeUtf8(decodeString(encodedStrings[51], encodedStrings[63] - 1, encodedStrings[58]));

		sink.writeUtf8(decodeString(encodedStrings[51], encodedStrings[63] - 1, encodedStrings[58]));
		// State reaches 1 only after the whole header block has gone to the sink.
		state = 1;
	}

	void detachTimeout(ForwardingTimeout timeout)
	{
		// Timeout.NONE is installed before the old delegate is cleared, so the forwarding timeout
		// stops enforcing limits. The old delegate keeps neither a timeout nor a deadline.
		Timeout oldDelegate = timeout.getDelegate();
		timeout.setDelegate(Timeout.NONE);
		oldDelegate.clearTimeout();
		oldDelegate.clearDeadline();
	}

	@Override
	public void finishRequest() throws IOException {
		// Only flushes buffered bytes and does not change state.
		sink.flush();
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Erasure makes the cast unchecked, so any throwable is thrown as it is. The
		// RuntimeException return type lets callers write throw sneakyThrow(t) so the compiler
		// sees the path end.
		throw (T) thrown;
	}
}
