package unnamed;

/** One row of the card table: a card won (type 1) or exchanged for points (type 2). */
public class RewardRecord {
    public int type;
    public String code;
    public int network;
    public long modified;
}
