package app.net;

import android.view.View;
import android.widget.AdapterView;

/**
 * Turns a spinner pick into a single selection in the presenter state.
 */
class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    ItemSelectionListener(SpinnerDialogPresenter spinnerdialogpresenter) {
        outer = spinnerdialogpresenter;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l) {
        // Earlier picks are cleared first so only the new code stays selected. Items must be
        // NamedCode instances.
        outer.state.selection.clear();
        int index = i;
        NamedCode namedcode = (NamedCode) outer.state.items.get(index);
        outer.state.select(namedcode.getCode());
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterview) {
    }

    final SpinnerDialogPresenter outer;
}
