package app.net;

/**
 * apply is handed the chain and must return the Response to pass back.
 */
public interface ResponseInterceptor {
    Response apply(Chain chain);
}
