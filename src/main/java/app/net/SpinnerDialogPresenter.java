package app.net;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A spinner's entries (NamedCode) and the codes chosen among them; ItemSelectionListener keeps the
 * picked entry's code as the only one chosen.
 */
class SpinnerDialogPresenter {
    final State state = new State();

    static class State {
        final List<NamedCode> items = new ArrayList<>();
        final Set<Integer> selection = new LinkedHashSet<>();

        void select(int code) {
            selection.add(code);
        }
    }
}
