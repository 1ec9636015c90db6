package unnamed;

/** Told when a decelerating spin of the wheel comes to rest. */
public interface WheelListener {
    void onSpinEnd();
}
