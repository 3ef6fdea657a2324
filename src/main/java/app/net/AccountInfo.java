/*
 * Holds a JSON response mapped by Gson: each public field is bound to the JSON key named in its
 * SerializedName annotation, and a key absent from the JSON leaves its field at the Java default
 * (null, 0 or false).
 */
package app.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountInfo {
   /**
    * Each list element is deserialized as an AntiSettings object, taken from the field's generic
    * type.
    */
   @SerializedName("AntiList")
   public List<AntiSettings> antiList;
   @SerializedName("Delay_time")
   public int delayTime;
   @SerializedName("Code")
   public String code;
   @SerializedName("QQ_key")
   public String qqKey;
   @SerializedName("Group_key")
   public String groupKey;
   @SerializedName("Msg")
   public String msg;
   @SerializedName("Tips")
   public String tips;
   @SerializedName("Notice")
   public String notice;
   @SerializedName("AntiMsg")
   public String antiMsg;
   @SerializedName("Title")
   public String title;
   /**
    * Read as a 64-bit number, so values beyond int range still fit.
    */
   @SerializedName("Time")
   public long time;
   @SerializedName("UpdataMsg")
   public String updataMsg;
   @SerializedName("UpdataUrl")
   public String updataUrl;
   @SerializedName("Show_count")
   public int showCount;
   @SerializedName("try_count")
   public int tryCount;
   @SerializedName("Share_msg")
   public String shareMsg;
   @SerializedName("Share_count")
   public int shareCount;
   @SerializedName("WebUrl")
   public String webUrl;
   @SerializedName("More_url")
   public String moreUrl;
   @SerializedName("Mode")
   public int mode;
   @SerializedName("UpdateMode")
   public boolean updateMode;
}
