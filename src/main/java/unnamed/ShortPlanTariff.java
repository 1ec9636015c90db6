/*
 * Two rate sets for the prefix tariff: one for code 1 from the prefix list, and one shared by
 * codes 0 and 2.
 */
package unnamed;

public final class ShortPlanTariff extends AbstractPrefixTariff {

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            // e.g. a 6-second call on code 1 costs the flat 118.
            case 1:
                minuteRate = 1180.0;
                initialCharge = 118.0;
                secondIncrement = 19.66;
                break;
            default:
                minuteRate = 1380.0;
                initialCharge = 138.0;
                secondIncrement = 23.0;
                break;
        }
    }
}
