/*
 * Holds one team's identity, logo and follow state plus ranking numbers, and turns the stored part
 * into Team table values.
 */
package unnamed;

import android.content.ContentValues;

public final class Team extends BaseEntity {

    public long id;

    public String name;
    public String logo;
    public long updatedAt;

    public int points;
    public int tier;
    public int sequence;
    public int rank;
    public int goals;

    public boolean followed;

    public Team() {

    }

    public Team(long id, String name, String logo) {
        this.id = id;
        this.name = name;
        this.logo = logo;
    }

    /**
     * Copies the display and follow fields, but not the id or the ranking numbers.
     */
    public final void copyFrom(Team team) {
        this.name = team.name;
        this.logo = team.logo;
        this.updatedAt = team.updatedAt;
        this.followed = team.followed;
    }

    /**
     * Writes only Id, Name, Logo and IsFollowed; followed becomes 1 or 0.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Id", this.id);
        values.put("Name", this.name);
        values.put("Logo", this.logo);
        values.put("IsFollowed", this.followed ? 1 : 0);
        return values;
    }
}
