package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the reply DialogResultHandler reads: a handle it checks and a message it may show.
 */
public class uff68 {
    @SerializedName("handle")
    public String handle;

    @SerializedName("message")
    public String message;
}
