package app.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

/** AppendableWriter hands chars and ranges of chars to its Appendable. */
public class AppendableWriterTest {
    @Test
    public void writesCharsAndRangesToTheAppendable() throws IOException {
        StringBuilder target = new StringBuilder();
        AppendableWriter writer = new AppendableWriter(target);
        writer.write('<');
        writer.write("xyz-abc".toCharArray(), 4, 3);
        writer.write("json", 1, 2);
        assertEquals("<abcso", target.toString());
        new Gson().toJson(Arrays.asList(1, "a"), Object.class, new JsonWriter(writer));
        assertEquals("<abcso[1,\"a\"]", target.toString());
    }
}
