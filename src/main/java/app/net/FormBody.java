package app.net;

import java.nio.charset.StandardCharsets;

/**
 * A form body, name=value pairs joined with '&', each part already URL-encoded (ParamsBuilder).
 */
public final class FormBody extends RequestBody {
    private final byte[] content;

    FormBody(String encodedForm) {
        this.content = encodedForm.getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public long contentLength() {
        return content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) {
        sink.write(content);
    }
}
