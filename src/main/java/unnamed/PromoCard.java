/*
 * Plain holder for one system item row built by ConfigManager.getRandomCard.
 */
package unnamed;

public final class PromoCard {
    public String title;
    public String content;
    public String icon;
    public String button;
    public int buttonBackground;
    public String action;
    public int background;
}
