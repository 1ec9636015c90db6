/*
 * Picks call-tariff rates per network code, with separate sets for codes 1 and 3 and a default for
 * codes 0 and 2, and marks itself with tariffType 2.
 */
package unnamed;

public final class StandardCallTariff extends AbstractCallTariff {

    public StandardCallTariff() {
        tariffType = 2;
    }

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            // e.g. 7 seconds on code 1: 89 + 14.83 = 103.83.
            case 1:
                super.minuteRate = 890.0;
                super.initialCharge = 89.0;
                super.firstSecondCharge = 14.83;
                break;
            case 3:
                super.minuteRate = 763.0;
                super.initialCharge = 76.3;
                super.firstSecondCharge = 12.71;
                break;
            default:
                super.minuteRate = 1090.0;
                super.initialCharge = 109.0;
                super.firstSecondCharge = 18.16;
                break;
        }
    }
}
