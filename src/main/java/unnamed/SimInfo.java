/*
 * Describes one SIM: slot, subscription and subscriber IDs, and an operator code whose setter also
 * fills the display name for five known codes.
 */
package unnamed;

public final class SimInfo {
    /**
     * Slot index of this sim card.
     */
    public int slotIndex = -1;
    public String subscriberId;
    /**
     * Operator code like [450|201]
     */
    private String operatorCode;
    /**
     * Operator name like [MobiFone]
     */
    public String operatorName;
    /**
     * Both slotIndex and subscriptionId stay -1 until a loader sets them.
     */
    public int subscriptionId = -1;


    /**
     * code must be non-null, since a switch on a null String throws NullPointerException; codes
     * outside the five cases leave operatorName unchanged.
     */
    public final void setOperatorCode(String code) {
        this.operatorCode = code;
        switch (code) {
            case "45202": //VINA PHONE
                operatorName = "Vinaphone";
                break;

            case "45201": //MOBIFONE
                operatorName = "MobiFone";
                break;

            case "45204": //VIETTEL
                operatorName = "Viettel";
                break;

            case "45207": //GMOBILE
                operatorName = "Gmobile";
                break;

            case "45205": //VIETNAMOBILE
                operatorName = "Vietnamobile";
                break;

        }
    }

    public final boolean isViettel() {
        return "45204".equals(operatorCode);
    }

    /**
     * Only three codes count as known; 45207 and 45205 get names from setOperatorCode yet return
     * false here.
     */
    public final boolean isKnownOperator() {
        boolean vinaphone = "45202".equals(operatorCode);
        boolean mobiphone = "45201".equals(operatorCode);
        boolean viettel = "45204".equals(operatorCode);
        return vinaphone || mobiphone || viettel;
    }


    @Override
    public final String toString() {
        String builder = "Sim info [ Slot --" + slotIndex +
                "\nOperatorCode -- " + operatorCode +
                "\nOperatorName -- " + operatorName +
                "\nSubscriptionId -- " + subscriptionId +
                "\nSubscriberId -- " + subscriberId + " ]";
        return builder;
    }

    /**
     * Maps an upper-case name to a code by substring, testing keywords in order so the first match
     * wins; a name with none of the four keywords yields 45205, and s must be non-null.
     */
    public static String operatorCodeOf(String s) {
        String result = "45205"; //VIETNAMOBILE
        if (s.contains("VINAPHONE")) {
            result = "45202"; //VINA PHONE
        } else if (s.contains("MOBIFONE")) {
            result = "45201"; //MOBIFONE
        } else if (s.contains("VIETTEL")) {
            result = "45204"; //VIETTEL
        } else if (s.contains("GMOBILE")) {
            result = "45207"; //GMOBILE
        }
        return result;
    }
}
