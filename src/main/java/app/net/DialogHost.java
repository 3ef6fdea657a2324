package app.net;

import android.view.View;

/**
 * The positive button of a DialogPresenter's window: orders the chosen product and hands the
 * reply to DialogResponseHandler.
 */
class DialogHost implements View.OnClickListener {
    final DialogPresenter presenter;

    DialogHost(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.order(new DialogResponseHandler(this));
    }
}
