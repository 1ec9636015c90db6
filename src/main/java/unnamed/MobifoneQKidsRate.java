/*
 * Sets BaseChargeRate's per-minute rate: 1580 in tier 1, 1780 otherwise.
 */
package unnamed;

public final class MobifoneQKidsRate extends BaseChargeRate {
  @Override
  public void applyTier(int tier) {
    switch (tier) {
      case 1: rate = 1580.; break;
      default: rate = 1780.;
    }
  }
}
