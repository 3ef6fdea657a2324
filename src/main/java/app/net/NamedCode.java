package app.net;

/**
 * One spinner entry: the name it shows and the code the backend knows it by.
 */
public class NamedCode {
    private final String name;
    private final int code;

    public NamedCode(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return name;
    }
}
