/*
 * Gson adapter for java.sql.Timestamp built on a delegate adapter. Reading takes the delegate's
 * Date and makes a Timestamp with the same millisecond value. Writing passes the Timestamp to the
 * delegate unchanged, which works because Timestamp is a Date.
 */
package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

public class TimestampAdapter extends TypeAdapter<Timestamp>
{

	TimestampAdapter(TimestampFactory timestampFactory, TypeAdapter typeAdapter)
    {
		factory = timestampFactory;
		delegate = typeAdapter;
	}

	@Override
	public void write(JsonWriter jsonWriter, Timestamp timestamp) throws IOException
	{
		writeTimestamp(jsonWriter, timestamp);
	}

	@Override
	public Timestamp read(JsonReader jsonReader) throws IOException
	{
		return readTimestamp(jsonReader);
	}

	public Timestamp readTimestamp(JsonReader jsonReader) throws IOException
	{
		Date date = (Date)delegate.read(jsonReader);
		// When the delegate returns null, null comes back instead of a Timestamp.
		if (date != null)
			return new Timestamp(date.getTime());
		else
			return null;
	}

	public void writeTimestamp(JsonWriter jsonWriter, Timestamp timestamp) throws IOException
	{
		delegate.write(jsonWriter, timestamp);
	}

	final TimestampFactory factory;
	final TypeAdapter delegate;
}
