package app.net;

/**
 * The HTTP version a status line names.
 */
public enum Protocol {
    HTTP_1_0,
    HTTP_1_1
}
