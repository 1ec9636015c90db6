package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The serialized key names are set by SerializedName and differ from the field names.
 */
public final class League extends BaseEntity {

    @SerializedName("lId")
    public long id;

    @SerializedName("c")
    public String name;

    @SerializedName("lo")
    public String logo;

    public League() {

    }

    public League(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
