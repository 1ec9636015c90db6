package unnamed;

/** A suggested item of the folder footer: the page its tap opens. */
public class AdsInfo {
    public String url;
}
