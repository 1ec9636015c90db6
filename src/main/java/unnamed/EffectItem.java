package unnamed;

/** One cell of the effect grid: its picture, the effect, whether it is the chosen one, its name. */
public final class EffectItem {
    public final int iconRes;
    public final ScreenEffect effect;
    public boolean tinted;
    public final int title;

    public EffectItem(int iconRes, ScreenEffect effect, boolean tinted, int title) {
        this.iconRes = iconRes;
        this.effect = effect;
        this.tinted = tinted;
        this.title = title;
    }
}
