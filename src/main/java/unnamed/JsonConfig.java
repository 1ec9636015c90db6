package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON keys are "badget", "metagroup" and "system". Callers check each list for null or empty
 * before use.
 */
public class JsonConfig implements Serializable {

    @Exposed
    @JsonName("badget")
    public List<BadgeRecord> badges;

    @Exposed
    @JsonName("metagroup")
    public List<MetaGroup> metaGroups;

    @Exposed
    @JsonName("system")
    public List<JsonRow> systemItems;

}
