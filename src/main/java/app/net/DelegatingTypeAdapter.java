package app.net;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Placeholder adapter whose real delegate is supplied later. Reading or writing before setDelegate
 * throws IllegalStateException.
 */
public class DelegatingTypeAdapter<T> extends TypeAdapter<T> {

    private TypeAdapter<T> delegate;

    @Override
    public T read(JsonReader reader) throws IOException {
        if (this.delegate == null) {
            throw new IllegalStateException();
        } else {
            return this.delegate.read(reader);
        }
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        if (this.delegate == null) {
            throw new IllegalStateException();
        } else {
            this.delegate.write(writer, value);
        }
    }

    /**
     * A second call throws AssertionError, so the delegate can be set only once.
     */
    public void setDelegate(TypeAdapter<T> adapter) {
        if (this.delegate != null) {
            throw new AssertionError();
        } else {
            this.delegate = adapter;
        }
    }
}
