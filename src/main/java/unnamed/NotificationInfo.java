package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

import java.io.Serializable;

public class NotificationInfo implements Serializable {

    @Column(value = "_id")
    @JsonName(value = "id")
    @Exposed
    public int id;

    @Column(value = "type")
    @JsonName(value = "tp")
    @Exposed
    public int type;

    @Column(value = "title")
    @JsonName(value = "t")
    @Exposed
    public String title;

    @Column(value = "content")
    @JsonName(value = "s")
    @Exposed
    public String content;

    @Column(value = "appId")
    @JsonName(value = "pn")
    @Exposed
    public String appId;

    @Column(value = "thumb")
    @JsonName(value = "th")
    @Exposed
    public String thumb;

    @Column(value = "extras")
    @JsonName(value = "e")
    @Exposed
    public String extras;

    @Column(value = "status")
    private int status;

    /**
     * These fields carry no annotations and are set only at runtime.
     */
    public Intent intent;
    public Bitmap icon;
    public ContentValuesWriter action;
    public int displayType;
}
