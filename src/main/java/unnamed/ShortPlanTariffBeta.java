/*
 * Two rate sets for the prefix tariff: one for code 1 from the prefix list, and one shared by
 * codes 0 and 2.
 */
package unnamed;

public final class ShortPlanTariffBeta extends AbstractPrefixTariff {

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            // e.g. 67 seconds on code 1: 1180*60/60 + 118 + 19.67 = 1317.67.
            case 1:
                minuteRate = 1180.0;
                initialCharge = 118.0;
                secondIncrement = 19.67;
                break;
            default:
                minuteRate = 1380.0;
                initialCharge = 138.0;
                secondIncrement = 23.0;
                break;
        }
    }
}
