/*
 * Contract for pricing a call from its seconds and dialed number.
 */
package unnamed;

public interface ChargeCalculator {
  double charge(long seconds, String phoneNumber);
}
