package app.net;

import java.io.IOException;

/**
 * An IOException subtype that adds no fields, constructors or message of its own.
 */
public final class TagIOException extends IOException {
}
