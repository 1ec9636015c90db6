/*
 * Two rate sets for the prefix tariff: one for code 1 from the prefix list, and one shared by
 * codes 0 and 2.
 */
package unnamed;

public final class ShortPlanTariffAlt extends AbstractPrefixTariff {

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            case 1:
                minuteRate = 1280.0;
                initialCharge = 128.0;
                secondIncrement = 21.33;
                break;
            // e.g. 127 seconds on code 0 or 2: 1480*120/60 + 148 + 24.67 = 3132.67.
            default:
                minuteRate = 1480.0;
                initialCharge = 148.0;
                secondIncrement = 24.67;
                break;
        }
    }
}
