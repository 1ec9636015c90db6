/*
 * Picks call-tariff rates per network code, with separate sets for codes 1 and 3; codes 0 and 2
 * both take the default branch.
 */
package unnamed;

public final class PlanTariffFour extends AbstractCallTariff {

    public PlanTariffFour() {
        tariffType = 1;
    }

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            case 1:
                super.minuteRate = 1190.0;
                super.initialCharge = 119.0;
                super.firstSecondCharge = 19.83;
                break;
            // e.g. 7 seconds on code 3: 83.3 + 13.88 = 97.18, with no minute charge yet.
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
