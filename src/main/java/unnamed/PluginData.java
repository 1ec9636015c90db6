package unnamed;

import java.util.List;

/** A carrier user's account: phone, mobile and data packages with their balances, footer entries. */
public class PluginData {
    public String phone;
    public String mobilePackage;
    public String dataPackage;
    public Item firstMobileItem;
    public Item secondMobileItem;
    public Item thirdMobileItem;
    public Item dataItem;
    public List<Entry> footerEntries;
    /** Epoch milliseconds of the account's last update. */
    public long updateTime;

    public static class Section {
        public int titleRes;
        public String subtitle;
    }

    /** One balance of a package; limit is the epoch milliseconds it expires at. */
    public static class Item {
        public String title;
        public String value;
        public long limit;
        public String subtitle;
    }

    public static class Entry {
        public String label;
    }
}
