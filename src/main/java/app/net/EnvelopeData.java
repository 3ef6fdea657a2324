package app.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The data of a ResponseWrapper reply: the categories, each with its products.
 */
public class EnvelopeData {
    @SerializedName("categories")
    public List<Category> categories;
}
