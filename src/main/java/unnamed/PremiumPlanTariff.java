/*
 * Two rate sets for the prefix tariff: one for code 1 from the prefix list, and one shared by
 * codes 0 and 2.
 */
package unnamed;

public final class PremiumPlanTariff extends AbstractPrefixTariff {

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            case 1:
                minuteRate = 1580.0;
                initialCharge = 158.0;
                secondIncrement = 26.33;
                break;
            // e.g. 7 seconds on code 0 or 2: 178 + 29.66 = 207.66.
            default:
                minuteRate = 1780.0;
                initialCharge = 178.0;
                secondIncrement = 29.66;
                break;
        }
    }
}
