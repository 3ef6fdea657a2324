package app.net;

/**
 * An entry of a second spinner (a product or channel): a NamedCode under the name its callers use.
 */
public class Channel extends NamedCode {
    public Channel(String name, int code) {
        super(name, code);
    }
}
