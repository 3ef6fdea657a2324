/*
 * Spinner listener that writes the picked row into the presenter's shared state. It finds the
 * NamedCode at the chosen position in state.items, clears the earlier selection, then selects that
 * code.
 */
package app.net;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectionListener implements AdapterView.OnItemSelectedListener {
    ItemSelectionListener(SpinnerDialogPresenter presenter) {
        outer = presenter;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        outer.state.selection.clear();
        NamedCode namedCode = outer.state.items.get(position);
        outer.state.select(namedCode.getCode());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    final SpinnerDialogPresenter outer;
}
