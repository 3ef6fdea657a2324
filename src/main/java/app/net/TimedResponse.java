package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model; "Time" is read as a long and "Code" as a string.
 */
public class TimedResponse {
    @SerializedName("Time")
    public long time;
    @SerializedName("Code")
    public String code;
}
