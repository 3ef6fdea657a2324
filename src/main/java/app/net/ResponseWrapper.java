package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Same state and data keys as ufe9b, but data is parsed into EnvelopeData.
 */
public class ResponseWrapper {
    @SerializedName("state")
    public String state;

    @SerializedName("data")
    public EnvelopeData data;
}
