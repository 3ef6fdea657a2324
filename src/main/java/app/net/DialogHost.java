package app.net;

import android.view.View;

/**
 * The positive button of a DialogPresenter's window: asks for the chosen product and hands the
 * reply to DialogResponseHandler. Does nothing while the product list is empty.
 */
class DialogHost implements View.OnClickListener {
    final DialogPresenter presenter;

    DialogHost(DialogPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter.channels.size() != 0) {
            presenter.showLoading();
            ApiHelper.requestById(presenter.channels.get(presenter.channelSpinner.getSelectedItemPosition()).getCode(),
                    new DialogResponseHandler(this));
        }
    }
}
