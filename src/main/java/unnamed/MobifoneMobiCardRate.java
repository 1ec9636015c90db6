/*
 * Sets BaseChargeRate's per-minute rate: 1180 in tier 1, 1380 otherwise.
 */
package unnamed;

public final class MobifoneMobiCardRate extends BaseChargeRate {
  @Override
  public void applyTier(int tier) {
    switch (tier) {
      case 1: rate = 1180.; break;
      default: rate = 1380.;
    }
  }
}
