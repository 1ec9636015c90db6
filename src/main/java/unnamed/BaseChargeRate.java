/*
 * Prices a call: charge rewrites a leading 0 as +84, picks a prefix tier, lets applyTier set the
 * per-minute rate, then prorates it by seconds, so 90 seconds at 1180 gives 1770.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;

public abstract class BaseChargeRate implements ChargeCalculator {

  protected double rate;

  public abstract void applyTier(int tier);

  public static final String[] PREFIXES = {
          "+8490",
          "+8493",
          "+84120",
          "+84121",
          "+84122",
          "+84126",
          "+84128",
          "+8489"
  };

  @Override
  public final double charge(long seconds, String phoneNumber) {
    if (phoneNumber.startsWith("0")) {
      phoneNumber = "+84" + phoneNumber.substring(1);
    }
    int tier = classifyPrefix(phoneNumber);
    applyTier(tier);
    return (double) seconds * rate / 60.0;
  }

  /**
   * Tier 1 is a +84 number starting with a PREFIXES entry, tier 2 is any other +84 number, and
   * tier 0 is everything else.
   */
  private static int classifyPrefix(String phoneNumber) {
    if (phoneNumber.startsWith("+84")) {
      for (String prefix : Arrays.asList(PREFIXES)) {
        if (phoneNumber.startsWith(prefix)) {
          return 1;
        }
      }
      return 2;
    }
    return 0;
  }
}
