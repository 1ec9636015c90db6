/*
 * Immutable pair of a permission name and whether it was granted. equals and hashCode use both
 * fields, and a null name makes them throw NullPointerException.
 */
package unnamed;

public final class Permission {
    public final boolean granted;
    public final String name;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z = false;
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Permission that = (Permission) o;
        if (this.granted != that.granted) {
            return false;
        }
        if (!this.name.equals(that.name)) {
            return false;
        }
        z = true;
        return z;
    }

    @Override
    public final int hashCode() {
        // The hash is name.hashCode() * 31, plus 1 when granted, so the same name granted and
        // denied hashes to values one apart, e.g. h * 31 + 1 versus h * 31.
        return (this.granted ? 1 : 0) + (this.name.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Permission{name='" + this.name + '\'' + ", granted=" + this.granted + '}';
    }
}
