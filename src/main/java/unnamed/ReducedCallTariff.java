/*
 * Picks call-tariff rates per network code, with separate sets for codes 1 and 3 and a default for
 * codes 0 and 2, and marks itself with tariffType 2.
 */
package unnamed;

public final class ReducedCallTariff extends AbstractCallTariff {

    public ReducedCallTariff() {
        tariffType = 2;
    }

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            case 1:
                super.minuteRate = 790.0;
                super.initialCharge = 79.0;
                super.firstSecondCharge = 13.16;
                break;
            // e.g. 67 seconds on code 3: 623*60/60 + 62.3 + 10.38 = 695.68.
            case 3:
                super.minuteRate = 623.0;
                super.initialCharge = 62.3;
                super.firstSecondCharge = 10.38;
                break;
            default:
                super.minuteRate = 890.0;
                super.initialCharge = 89.0;
                super.firstSecondCharge = 14.83;
                break;
        }
    }
}
