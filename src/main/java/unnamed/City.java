/*
 * Models a city by id and name, read from JSON (keys cityid and name) and from cursor columns (_id
 * and name). Equality and hash combine id with selected, so the current-location entry, which is
 * marked selected, never equals a saved city with the same id.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class City implements Serializable {

    private String country;
    public boolean selected;

    @Expose
    @SerializedName(value = "name")
    @Column(value = "name")
    public String name;

    @Expose
    @Column(value = "_id")
    @SerializedName(value = "cityid")
    public int id;


    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof City)) {
            return false;
        } else {
            City other = (City) o;
            // id is checked before selected. name and country take no part in equality.
            if (this.id != other.id) {
                return false;
            } else if (this.selected != other.selected) {
                return false;
            }
        }
        return true;
    }


    @Override
    public int hashCode() {
        // Matches equals: id 7 hashes to 218 when selected and to 217 otherwise.
        return this.id * 31 + (this.selected ? 1 : 0);
    }


    @Override
    public String toString() {
        return "\n--- AreaInfo ---\n mId = [" + id + "]\n mName = [" + name + "]\n mCountry = [" + country + "]\n ---\n";
    }

    public City()
    {
        this.selected = false;
    }

    public City(int id, String name)
    {

        this.name = name;
        this.id = id;

    }

}
