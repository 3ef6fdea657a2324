package app.net;

import java.util.List;

/**
 * Header names and values in the order they came, one pair per line (the same name may repeat).
 * Built by NamePairsBuilder.
 */
public final class NamePairs {
    private final String[] namesAndValues;

    NamePairs(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues.toArray(new String[0]);
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String nameAt(int index) {
        return namesAndValues[index * 2];
    }

    public String valueAt(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /** The last value for name, whatever its case, or null. */
    public String valueOf(String name) {
        for (int i = namesAndValues.length - 2; i >= 0; i -= 2) {
            if (name.equalsIgnoreCase(namesAndValues[i])) return namesAndValues[i + 1];
        }
        return null;
    }

    NamePairsBuilder newBuilder() {
        NamePairsBuilder builder = new NamePairsBuilder();
        for (int i = 0; i < size(); i++) builder.add(nameAt(i), valueAt(i));
        return builder;
    }
}
