package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Here data stays a raw String; ApiEnvelope maps the same key to EnvelopeData.
 */
public class ApiResponse2 {
       @SerializedName("state")
        public String state;

        @SerializedName("data")
        public String data;

        @SerializedName("msg")
        public String msg;
}
