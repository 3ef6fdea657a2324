package app.net;

/**
 * HTTP/2 error codes with the 32-bit value RST_STREAM and GOAWAY frames carry (RFC 7540 section
 * 7). RFC 7540 has no code named SETTINGS_ERROR; it takes the code of its settings error,
 * SETTINGS_TIMEOUT (0x4).
 */
enum ErrorCode {
    SETTINGS_ERROR(0x4),
    CANCEL(0x8);

    final int httpCode;

    ErrorCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
