/*
 * Gson model of the static config response: badges, meta groups and system items. Each system item
 * stays a raw JSON array that SystemItemsTask reads by position.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class JsonConfig implements Serializable {

    @Expose
    @SerializedName("badget")
    public List<BadgeRecord> badges;

    @Expose
    @SerializedName("metagroup")
    public List<MetaGroup> metaGroups;

    @Expose
    @SerializedName("system")
    public List<JsonArray> systemItems;

}
