package unnamed;

/**
 * Pairs two classes into one value key: equals needs both classes equal in order, and hashCode
 * mixes them as first times 31 plus second.
 */
public final class MultiClassKey {

    private Class<?> firstClass;
    private Class<?> secondClass;

    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> first, Class<?> second) {
        setClasses(first, second);
    }

    /**
     * Both fields feed equals and hashCode, so calling this again changes which keys the instance
     * matches and what its hash is.
     */
    public final void setClasses(Class<?> first, Class<?> second) {
        this.firstClass = first;
        this.secondClass = second;
    }

    @Override
    public final String toString() {
        return "MultiClassKey{first=" + this.firstClass + ", second=" + this.secondClass + "}";
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            // Compares exact runtime classes rather than using instanceof.
            if (o != null && getClass() == o.getClass()) {
                MultiClassKey that = (MultiClassKey) o;
                if (!this.firstClass.equals(that.firstClass)) {
                    result = false;
                } else if (!this.secondClass.equals(that.secondClass)) {
                    result = false;
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.firstClass.hashCode() * 31 + this.secondClass.hashCode();
    }
}
