/*
 * Mutable contact entry; the no-arg constructor starts name and number as empty strings rather
 * than null, while count and selected stay 0 and false.
 */
package unnamed;

public final class PhoneEntry {

    public String name;
    public String number;
    public int count;
    public boolean selected;

    public PhoneEntry() {
        super();
        name = "";
        number = "";
    }

    public PhoneEntry(String name, String number) {
        super();
        this.name = name;
        this.number = number;
    }
}
