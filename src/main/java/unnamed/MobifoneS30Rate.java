/*
 * Sets BaseChargeRate's per-minute rate: 880 in tier 1, 1280 otherwise.
 */
package unnamed;

public final class MobifoneS30Rate extends BaseChargeRate {
  @Override
  public void applyTier(int tier) {
    switch (tier) {
      case 1: rate = 880.; break;
      default: rate = 1280.;
    }
  }
}
