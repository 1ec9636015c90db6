/*
 * Prices a call from its duration in seconds and the dialled number. charge rewrites a leading '0'
 * to '+84', classifyNetwork maps the number to a code from 0 to 3 using the prefix tables, and the
 * subclass's applyTariff turns that code into the three rate fields that charge then reads. The
 * rates live in instance fields that are rewritten on every charge call, so classification and
 * pricing must happen in that order within one call. Subclasses only choose rates; the tiered
 * formula is fixed because charge is final.
 */
package unnamed;

public abstract class AbstractCallTariff implements ChargeCalculator {

    /**
     * Each PREFIXES_ constant holds entries beginning with '+', while each _LOCAL companion holds
     * digit strings without it.
     */
    public static final String[] PREFIXES_AFGHANISTAN = {"+93"};
    public static final String[] PREFIXES_ALBANIA = {"+355"};
    public static final String[] PREFIXES_ALBANIA_LOCAL = {"4249", "4250", "4251", "4252", "4441966", "67", "68", "69"};
    public static final String[] PREFIXES_ALGERIA = {"+213"};
    public static final String[] PREFIXES_ALGERIA_LOCAL = {"5", "6", "77", "78", "79", "9"};
    public static final String[] PREFIXES_AMERICAN_SAMOA = {"+1684"};
    public static final String[] PREFIXES_ANDORRA = {"+376"};
    public static final String[] PREFIXES_ANDORRA_LOCAL = {"3", "4", "6"};
    public static final String[] PREFIXES_ANGOLA = {"+244"};
    public static final String[] PREFIXES_ANGUILLA = {"+1264"};
    public static final String[] PREFIXES_ANTIGUA = {"+1268"};
    public static final String[] PREFIXES_ARGENTINA = {"+54"};
    public static final String[] PREFIXES_ARMENIA = {"+374"};
    public static final String[] PREFIXES_ARMENIA_LOCAL = {"47", "97"};
    public static final String[] PREFIXES_ARUBA = {"+297"};
    public static final String[] PREFIXES_ARUBA_LOCAL = {"5", "6", "7", "9"};
    public static final String[] PREFIXES_ASCENSION = {"+247"};
    public static final String[] PREFIXES_AUSTRALIA = {"+61"};
    public static final String[] PREFIXES_AUSTRALIA_LOCAL = {"145", "147"};
    public static final String[] PREFIXES_AUSTRIA = {"+43"};
    public static final String[] PREFIXES_AUSTRIA_LOCAL = {"71", "73", "74", "81", "82"};
    public static final String[] PREFIXES_AZERBAIJAN = {"+994"};
    /**
     * Complete '+84'-form prefixes; a number starting with any of them gets code 1.
     */
    public static final String[] VIETTEL_PREFIXES = {
        "+8496", "+8497", "+8498", "+84162", "+84163", "+84164",
        "+84165", "+84166", "+84167", "+84168", "+84169", "+8486"
    };
    /**
     * These are never matched alone: classifyNetwork only tests them appended to an area prefix
     * from the next list.
     */
    public static final String[] VIETNAM_SUBSCRIBER_PREFIXES = {
        "625", "626", "627", "628", "629", "633", "664", "665", "666", "667",
        "668", "669", "220", "221", "222", "223", "224", "246", "247", "248",
        "249"
    };
    /**
     * Area prefixes for the combined test: 63 entries times 21 subscriber prefixes gives up to
     * 1323 startsWith checks, e.g. '+8476' + '625' matches a number beginning '+8476625'.
     */
    public static final String[] VINAPHONE_PREFIXES = {
        "+8476", "+84501", "+8477", "+8433", "+84781", "+84230", "+8460", "+8453",
        "+8464", "+8461", "+84231", "+8478", "+84281", "+8467", "+8463", "+8422",
        "+84240", "+8459", "+8425", "+8466", "+84241", "+84219", "+8420", "+8436",
        "+8475", "+84351", "+8472", "+84280", "+84650", "+844", "+84350", "+8437",
        "+8456", "+8439", "+8438", "+8454", "+84651", "+84320", "+8430", "+8473",
        "+8462", "+8431", "+8468", "+8474", "+84780", "+84711", "+84210", "+8427",
        "+8426", "+84218", "+8457", "+8470", "+84710", "+848", "+8452", "+84211",
        "+84511", "+84321", "+84510", "+8429", "+84500", "+8458", "+8455"
    };

    /**
     * Starts at 1; subclass constructors assign 1 or 2.
     */
    protected int tariffType = 1;

    /**
     * All three are set by applyTariff before each use: a rate per 60 seconds for the time past
     * second 7, a flat charge covering the first 6 seconds, and an extra amount added once from
     * second 7.
     */
    protected double minuteRate;
    protected double initialCharge;
    protected double firstSecondCharge;

    @Override
    public final double charge(long duration, String number) {
        // Numbers in '0...' form become '+84...' so the prefix tables, all in '+84' form, can
        // match; e.g. '0961234567' becomes '+84961234567'. A null number throws
        // NullPointerException here.
        if (number.startsWith("0")) {
            number = "+84" + number.substring(1);
        }
        applyTariff(classifyNetwork(number));
        // Tiers: 0 or less costs 0, 1 to 6 seconds costs initialCharge, second 7 adds
        // firstSecondCharge, and beyond that the minute rate is prorated per second over
        // duration-7; e.g. rates 1390/139/23.16 and 67 seconds give 1390*60/60 + 139 + 23.16 =
        // 1552.16.
        return duration <= 0 ? 0
                : duration <= 6 ? initialCharge
                : duration == 7
                ? initialCharge + firstSecondCharge
                : minuteRate * (duration - 7) / 60 + initialCharge + firstSecondCharge;
    }

    /**
     * Returns 0 for numbers not in '+84' form, 3 for '+8469', 1 for a direct prefix match or an
     * area-plus-subscriber match, and 2 for any other '+84' number.
     */
    private static int classifyNetwork(String phone) {
        if (!phone.startsWith("+84")) {
            return 0;//Other
        }
        // This test runs before both prefix lists, so code 3 takes precedence over them.
        if (phone.startsWith("+8469")) {
            return 3;
        }
        for (String prefix : VIETTEL_PREFIXES) {
            if (phone.startsWith(prefix)) {
                return 1;
            }
        }
        // an area prefix followed by one of the subscriber prefixes
        for (String vnph : VINAPHONE_PREFIXES) {
            for (String nph : VIETNAM_SUBSCRIBER_PREFIXES) {
                if (phone.startsWith(vnph + nph)) {
                    return 1;
                }
            }
        }
        // e.g. '+8476000...' fits an area prefix but no subscriber prefix, so it falls through to
        // 2.
        return 2;
    }

    /**
     * Must set all three rate fields for every code, including 0, since charge reads them right
     * after this call.
     */
    public abstract void applyTariff(int net);
}
