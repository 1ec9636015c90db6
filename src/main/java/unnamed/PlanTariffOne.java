/*
 * Picks call-tariff rates per network code, with separate sets for codes 1 and 3; codes 0 and 2
 * both take the default branch.
 */
package unnamed;

public final class PlanTariffOne extends AbstractCallTariff {

    public PlanTariffOne() {
        tariffType = 1;
    }

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            // e.g. 67 seconds on code 1: 1190*60/60 + 119 + 19.83 = 1328.83.
            case 1:
                super.minuteRate = 1190.0;
                super.initialCharge = 119.0;
                super.firstSecondCharge = 19.83;
                break;
            case 3:
                super.minuteRate = 833.0;
                super.initialCharge = 83.3;
                super.firstSecondCharge = 13.88;
                break;
            default:
                super.minuteRate = 1390.0;
                super.initialCharge = 139.0;
                super.firstSecondCharge = 23.16;
                break;
        }
    }
}
