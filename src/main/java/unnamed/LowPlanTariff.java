/*
 * Two rate sets for the prefix tariff: one for code 1 from the prefix list, and one shared by
 * codes 0 and 2.
 */
package unnamed;

public final class LowPlanTariff extends AbstractPrefixTariff {

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            // e.g. 67 seconds on code 1: 1100*60/60 + 110 + 18.33 = 1228.33.
            case 1:
                minuteRate = 1100.0;
                initialCharge = 110.0;
                secondIncrement = 18.33;
                break;
            default:
                minuteRate = 1200.0;
                initialCharge = 120.0;
                secondIncrement = 20.0;
                break;
        }
    }
}
