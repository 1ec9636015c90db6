/*
 * Picks call-tariff rates per network code, with separate sets for codes 1 and 3; codes 0 and 2
 * both take the default branch.
 */
package unnamed;

public final class PlanTariffSix extends AbstractCallTariff {

    public PlanTariffSix() {
        tariffType = 1;
    }

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            case 1:
                super.minuteRate = 1590.0;
                super.initialCharge = 159.0;
                super.firstSecondCharge = 26.5;
                break;
            case 3:
                super.minuteRate = 1113.0;
                super.initialCharge = 111.3;
                super.firstSecondCharge = 18.55;
                break;
            // e.g. a 5-second call on code 0 or 2 costs just the flat 179.
            default:
                super.minuteRate = 1790.0;
                super.initialCharge = 179.0;
                super.firstSecondCharge = 29.83;
                break;
        }
    }
}
