package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model; the JSON keys "Code" and "Msg" fill these fields.
 */
public class ApiResponse {
    @SerializedName("Code")
    public String code;
    @SerializedName("Msg")
    public String msg;
}
