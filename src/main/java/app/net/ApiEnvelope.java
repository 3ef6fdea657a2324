package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Same state and data keys as ApiResponse2, but data is parsed into EnvelopeData.
 */
public class ApiEnvelope {
    @SerializedName("state")
    public String state;

    @SerializedName("data")
    public EnvelopeData body;
}
