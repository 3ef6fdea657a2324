package app.net;

/**
 * WebPopupDialog's timer: asks the backend again for the order of the two items last chosen. The
 * reply is read like the first one (MessageDialogHandler): while the order is unpaid it carries no
 * page, and the message dialog, shown for the check, shows its fixed text.
 */
class OrderCheckTask implements Runnable {
    final WebPopupDialog popup;

    OrderCheckTask(WebPopupDialog popup) {
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.openPage(popup.firstCode, popup.secondCode, true);
    }
}
