package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Gson binds product_id and name through these serialized names.
 */
public class ProductInfo {
    @SerializedName("product_id")
    public int productId;
    @SerializedName("name")
    public String name;


}
