/*
 * A one-method contract for objects that can be asked to reload.
 */
package unnamed;

public interface Reloadable
{
    void reload();
}
