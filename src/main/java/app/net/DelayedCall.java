package app.net;

import java.io.IOException;

class DelayedCall extends NamedRunnable {
    final CallQueue callQueue;
    final int index;
    final ErrorCode errorCode;

    DelayedCall(CallQueue callQueue, String format, Object[] args, int index, ErrorCode errorCode) {
        super(format, args);
        this.callQueue = callQueue;
        this.index = index;
        this.errorCode = errorCode;
    }

    /**
     * An IOException from dispatch is dropped. The runnable ends quietly and nothing is reported.
     */
    @Override
    public void execute() {
        try {
            this.callQueue.dispatch(this.index, this.errorCode);
        } catch (IOException ignored) {
        }
    }
}
