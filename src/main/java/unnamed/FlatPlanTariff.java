/*
 * Prices every number with one fixed rate set: applyTariff ignores the network code, and the
 * overriding charge bills a flat first 6 seconds, then seconds 7 to 10 per second, then a prorated
 * minute rate.
 */
package unnamed;

public final class FlatPlanTariff extends AbstractPrefixTariff {

    @Override
    public final void applyTariff(int net) {
        minuteRate = 1600.0;
        initialCharge = 100.0;
        secondIncrement = 16.67;
    }

    /**
     * Unlike the inherited charge, this does not rewrite a leading '0', which changes nothing here
     * because every code gets the same rates. For example, 8 seconds costs 100 + 16.67*2 = 133.34,
     * and 70 seconds costs 1600*60/60 + 100 + 16.67*4 = 1766.68.
     */
    @Override
    public final double charge(long duration, String number) {
        applyTariff(classifyNetwork(number));
        return duration <= 0 ? 0
                : duration <= 6 ? initialCharge
                : duration <= 10 ? initialCharge + secondIncrement * (duration - 6)
                : minuteRate * (duration - 10) / 60 + initialCharge + secondIncrement * (10 - 6);
    }
}
