package unnamed;

import java.io.Serializable;

/**
 * The player's lucky-spin state, as the server sends it and the spin table keeps it: points, turns
 * left today, days played in a row, bonus turns and lucky cards to exchange.
 */
public class SpinInfo implements Serializable {
    /** _id of the spin row. */
    public String id;
    /** point */
    public int points;
    /** numSpin: turns left today. */
    public int dayTurns;
    /** lastTimeSpin */
    public long lastTimeSpin;
    /** totalDayConsecutive: days played in a row towards the bonus. */
    public int bonusProgress;
    /** addMoreSpin: turns the bonus adds. */
    public int bonusTurns;
    /** Lucky cards won, each one exchangeable for a card. */
    public int luckyCount;
}
