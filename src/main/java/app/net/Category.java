/*
 * Gson model for one category: JSON keys bind to its id, name and product list.
 */
package app.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {

    @SerializedName("cate_id")
    public int cateId;

    @SerializedName("name")
    public String name;

    @SerializedName("products")
    public List<ProductInfo> products;

}
