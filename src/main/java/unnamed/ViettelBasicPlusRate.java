/*
 * Gives AbstractCallTariff tariffType 2 and tier rates; tiers 1 and 3 have their own values, and
 * other tiers use the defaults.
 */
package unnamed;

public final class ViettelBasicPlusRate extends AbstractCallTariff {
  public ViettelBasicPlusRate() {
    this.tariffType = 2;
  }

  @Override
  public void applyTariff(int tier) {
    // initialCharge is minuteRate/10, and firstSecondCharge is minuteRate/60 cut to two decimals;
    // e.g. 890 gives 89 and 14.83.
    switch (tier) {
      case 1:
        this.minuteRate = 890.;
        this.initialCharge = 89.;
        this.firstSecondCharge = 14.83;
        break;
      case 3:
        this.minuteRate = 693.;
        this.initialCharge = 69.3;
        this.firstSecondCharge = 11.55;
        break;
      default:
        this.minuteRate = 990.;
        this.initialCharge = 99.;
        this.firstSecondCharge = 16.5;
    }
  }
}
