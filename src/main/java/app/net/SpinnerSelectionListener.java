package app.net;

import android.view.View;
import android.widget.AdapterView;

/**
 * The first spinner's choice: asks for that entry's second list (SpinnerPopulator) and, once
 * SpinnerLoader2 kept a page, for the page too.
 */
class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final SpinnerLoader2 loader;

    SpinnerSelectionListener(SpinnerLoader2 loader) {
        this.loader = loader;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        WebPopupDialog host = loader.host;
        ApiHelper.requestById(((NamedCode) host.pendingItems.get(position)).getCode(), new SpinnerPopulator(host));
        if (host.pageUrl != null) {
            host.loadPage();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
