package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Binds views into the classes registered with it. One helper is current at a time: a class makes its
 * own helper current, registers itself, restores the previous one, and calls inject once its views exist.
 */
public final class InjectionHelper {
    private static InjectionHelper current;
    private final Set<Injectable> targets = new LinkedHashSet<>();

    /** Makes helper the current one and returns the one it replaces. */
    public static InjectionHelper replace(InjectionHelper helper) {
        InjectionHelper previous = current;
        current = helper;
        return previous;
    }

    /** Registers target with the current helper, if there is one. */
    public static void register(Injectable target) {
        if (current != null) {
            current.targets.add(target);
        }
    }

    /** The views are ready: every registered target binds its fields from finder. */
    public void inject(ViewFinder finder) {
        for (Injectable target : targets) {
            target.injectViews(finder);
        }
    }
}
