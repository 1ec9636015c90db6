/*
 * Holds up to two SimInfo entries and whether the loader found two SIMs.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

public final class DualSimInfo implements Serializable {
    public SimInfo firstSim;
    public SimInfo secondSim;
    public boolean dualSim = false;

    /**
     * True when either present SIM has operator code 45204; a null entry counts as false.
     */
    public final boolean hasValidSim() {
        boolean sim1 = firstSim != null && firstSim.isViettel() ;
        boolean sim2 = secondSim != null && (secondSim.isViettel() );
        return sim1 || sim2;
    }

    public final boolean hasFirstSimName() {
        return firstSim != null && !TextUtils.isEmpty(firstSim.operatorName);
    }

    public final boolean hasSecondSimName() {
        return secondSim != null && !TextUtils.isEmpty(secondSim.operatorName);
    }
}
