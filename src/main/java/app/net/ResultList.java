package app.net;

import java.util.List;

/**
 * The update list's reply (Gson): data.items, each with the address it is downloaded from.
 */
class ResultList {
    Data data;

    static class Data {
        List<Item> items;
    }

    static class Item {
        String url;
    }
}
