/*
 * Gives AbstractCallTariff tariffType 1 and tier rates; tiers 1 and 3 have their own values, and
 * other tiers use the defaults.
 */
package unnamed;

public final class ViettelEconomyRate extends AbstractCallTariff {

  public ViettelEconomyRate() {
    this.tariffType = 1;
  }

  @Override
  public void applyTariff(int tier) {
    // initialCharge is minuteRate/10, and firstSecondCharge is minuteRate/60 cut to two decimals;
    // e.g. 1390 gives 139 and 23.16.
    switch (tier) {
      case 1:
        this.minuteRate = 1190.;
        this.initialCharge = 119.;
        this.firstSecondCharge = 19.83;
        break;
      case 3:
        this.minuteRate = 833.;
        this.initialCharge = 83.3;
        this.firstSecondCharge = 13.88;
        break;
      default:
        this.minuteRate = 1390.;
        this.initialCharge = 139.;
        this.firstSecondCharge = 23.16;
    }
  }
}
