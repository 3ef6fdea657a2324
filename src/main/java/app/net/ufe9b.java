package app.net;

import com.google.gson.annotations.SerializedName;

/**
 * Here data stays a raw String; ResponseWrapper maps the same key to EnvelopeData.
 */
public class ufe9b {
       @SerializedName("state")
        public String state;

        @SerializedName("data")
        public String data;

        @SerializedName("msg")
        public String msg;
}
