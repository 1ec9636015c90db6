/*
 * Notification record shared by JSON parsing and the store provider. Each persisted field has a
 * Gson name for the short server key and a Column name for its database column; for example,
 * server key "tp" maps to column "type".
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.Serializable;

public class NotificationInfo implements Serializable {

    /**
     * Maps JSON "id" to column "_id", which ConfigManager queries to skip notifications already
     * stored.
     */
    @Column(value = "_id")
    @SerializedName(value = "id")
    @Expose
    public int id;

    @Column(value = "type")
    @SerializedName(value = "tp")
    @Expose
    public int type;

    @Column(value = "title")
    @SerializedName(value = "t")
    @Expose
    public String title;

    @Column(value = "content")
    @SerializedName(value = "s")
    @Expose
    public String content;

    @Column(value = "appId")
    @SerializedName(value = "pn")
    @Expose
    public String appId;

    @Column(value = "thumb")
    @SerializedName(value = "th")
    @Expose
    public String thumb;

    @Column(value = "extras")
    @SerializedName(value = "e")
    @Expose
    public String extras;

    /**
     * Has a column but no JSON name of its own.
     */
    @Column(value = "status")
    private int status;

    public Intent intent;
    public Bitmap icon;
    public ContentValuesWriter action;
    public int displayType;
}
