/*
 * Prices calls like the other abstract tariff but with a two-way split. After a leading '0'
 * becomes '+84', a '+84' number matching the prefix list gets code 1, any other '+84' number gets
 * 2, and everything else gets 0; applyTariff then sets the rates that charge reads. charge isn't
 * final, so a subclass can replace the duration formula.
 */
package unnamed;

public abstract class AbstractPrefixTariff implements ChargeCalculator {

    public static final String[] MOBIFONE_PREFIXES = {
        "+8491", "+8494", "+84123", "+84124", "+84125", "+84127", "+84129",
        "+8488"
    };

    protected double minuteRate;
    protected double initialCharge;
    protected double secondIncrement;

    @Override
    public double charge(long duration, String number) {
        if (number.startsWith("0")) {
            number = "+84" + number.substring(1);
        }
        applyTariff(classifyNetwork(number));
        // e.g. rates 1580/158/26.33 and 7 seconds give 158 + 26.33 = 184.33; 5 seconds gives just
        // 158.
        return duration <= 0 ? 0
                : duration <= 6 ? initialCharge
                : duration == 7
                ? initialCharge + secondIncrement : minuteRate * (duration - 7) / 60 + initialCharge + secondIncrement;
    }

    public static int classifyNetwork(String phone) {
        if (phone.startsWith("+84")) {
            for (String prefix : MOBIFONE_PREFIXES) {
                if (phone.startsWith(prefix)) {
                    return 1;
                }
            }
            return 2;
        }
        return 0;
    }

    public abstract void applyTariff(int net);
}
