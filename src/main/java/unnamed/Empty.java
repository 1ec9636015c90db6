/*
 * Marker interface with one shared anonymous instance, EMPTY.
 */
package unnamed;

public interface Empty {
    Empty EMPTY = new Empty() {
    };
}
