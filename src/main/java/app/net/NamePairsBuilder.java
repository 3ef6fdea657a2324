package app.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects header lines for a NamePairs.
 */
public final class NamePairsBuilder {
    final List<String> namesAndValues = new ArrayList<>();

    public NamePairsBuilder add(String name, String value) {
        namesAndValues.add(name);
        namesAndValues.add(value);
        return this;
    }

    /** Drops every line named name (any case), then adds this one. */
    public NamePairsBuilder set(String name, String value) {
        for (int i = namesAndValues.size() - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                namesAndValues.remove(i + 1);
                namesAndValues.remove(i);
            }
        }
        // A null value leaves the header out.
        return value == null ? this : add(name, value);
    }

    public NamePairs build() {
        return new NamePairs(namesAndValues);
    }
}
