package app.net;

/**
 * Throws any Throwable without declaring it, so checked errors pass through methods that declare
 * none. The return type lets callers write "throw Util.sneakyRethrow(t)".
 */
final class Util {
    private Util() {
    }

    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
        throw (T) t;
    }
}
