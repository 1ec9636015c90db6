/*
 * Sets call-tariff rates by network code: code 1 costs nothing at any duration, code 3 has its own
 * lower rates, and codes 0 and 2 share the default branch.
 */
package unnamed;

public final class FreeStartTariff extends AbstractCallTariff {

    public FreeStartTariff() {
        tariffType = 1;
    }

    @Override
    public final void applyTariff(int net) {
        switch (net) {
            case 1:
                super.minuteRate = 0;
                super.initialCharge = 0;
                super.firstSecondCharge = 0;
                break;
            // e.g. 67 seconds on code 3: 1113 + 111.3 + 18.55 = 1242.85.
            case 3:
                super.minuteRate = 1113.0;
                super.initialCharge = 111.3;
                super.firstSecondCharge = 18.55;
                break;
            default:
                super.minuteRate = 1790.0;
                super.initialCharge = 179.0;
                super.firstSecondCharge = 29.83;
                break;
        }
    }
}
