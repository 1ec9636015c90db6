/*
 * Gives AbstractCallTariff tariffType 1 and tier rates; tiers 1 and 3 have their own values, and
 * other tiers use the defaults.
 */
package unnamed;

public final class ViettelCorporateRate extends AbstractCallTariff {

  public ViettelCorporateRate() {
    this.tariffType = 1;
  }

  @Override
  public void applyTariff(int tier) {
    // initialCharge is minuteRate/10, and firstSecondCharge is minuteRate/60 cut to two decimals;
    // e.g. 1090 gives 109 and 18.16.
    switch (tier) {
      case 1:
        this.minuteRate = 890.;
        this.initialCharge = 89.;
        this.firstSecondCharge = 14.83;
        break;
      case 3:
        this.minuteRate = 763.;
        this.initialCharge = 76.3;
        this.firstSecondCharge = 12.71;
        break;
      default:
        this.minuteRate = 1090.;
        this.initialCharge = 109.;
        this.firstSecondCharge = 18.16;
    }
  }
}
