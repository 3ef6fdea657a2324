package app.net;

/**
 * WebPopupDialog's timer: asks the backend for the status of the order of the last page asked
 * for. The reply is read like the page's (MessageDialogHandler): no page while unpaid.
 */
class OrderCheckTask implements Runnable {
    final WebPopupDialog popup;

    OrderCheckTask(WebPopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        // TODO ApiHelper call with new MessageDialogHandler(popup, false)
    }
}
