package unnamed;

/**
 * The serialized key names are set by JsonField and differ from the field names.
 */
public final class League extends BaseEntity {

    @JsonField(name = "lId")
    public long id;

    @JsonField(name = "c")
    public String name;

    @JsonField(name = "lo")
    public String logo;

    public League() {

    }

    public League(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
