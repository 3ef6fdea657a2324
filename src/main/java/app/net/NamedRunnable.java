package app.net;

import java.util.Locale;

/**
 * A Runnable that gives its thread its own name while execute() runs, then puts the old name back.
 */
abstract class NamedRunnable implements Runnable {
    final String name;

    NamedRunnable(String format, Object[] args) {
        this.name = String.format(Locale.US, format, args);
    }

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(this.name);
        try {
            execute();
        } finally {
            thread.setName(oldName);
        }
    }

    public abstract void execute();
}
