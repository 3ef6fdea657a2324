package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Reads and writes Timestamp through a Date adapter.
 */
public class TimestampAdapter extends TypeAdapter<Timestamp>
{

	TimestampAdapter(TimestampFactory timestampfactory, TypeAdapter typeadapter)
    {
		factory = timestampfactory;
		delegate = typeadapter;
	}

	@Override
	public void write(JsonWriter jsonwriter, Timestamp timestamp) throws IOException
	{
		writeTimestamp(jsonwriter, timestamp);
	}

	@Override
	public Timestamp read(JsonReader jsonreader) throws IOException
	{
		return readTimestamp(jsonreader);
	}

	public Timestamp readTimestamp(JsonReader jsonreader) throws IOException
	{
		// The delegate's Date is rebuilt as a Timestamp with the same milliseconds. A null Date
		// stays null.
		Date date = (Date)delegate.read(jsonreader);
		if (date != null)
			return new Timestamp(date.getTime());
		else
			return null;
	}

	public void writeTimestamp(JsonWriter jsonwriter, Timestamp timestamp) throws IOException
	{
		// Timestamp extends Date, so the delegate writes it directly.
		delegate.write(jsonwriter, timestamp);
	}

	final TimestampFactory factory;
	final TypeAdapter delegate;
}
