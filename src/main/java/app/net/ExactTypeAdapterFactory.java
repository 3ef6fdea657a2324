package app.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class ExactTypeAdapterFactory implements TypeAdapterFactory {
    final TypeToken exactType;
    final TypeAdapter typeAdapter;

    public ExactTypeAdapterFactory(TypeToken exactType, TypeAdapter typeAdapter) {
        this.exactType = exactType;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> token) {
        // Only a token equal to exactType matches. Subtypes and other parameterizations get null
        // and fall through to later factories.
        return token.equals(this.exactType) ? this.typeAdapter : null;
    }
}
