package unnamed;

/**
 * What a DelayedTask calls when its deadline passes.
 */
public interface Callback {
    void onAlarm();
}
