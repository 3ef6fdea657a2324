package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model. Each field maps to the capitalized JSON key named in SerializedName.
 */
public class TokenResponse {
    @SerializedName("Msg")
    public String msg;
    @SerializedName("Code")
    public String code;
    @SerializedName("Token")
    public String token;
    @SerializedName("Time")
    public long time;
    @SerializedName("Expire_Time")
    public String expireTime;
}
