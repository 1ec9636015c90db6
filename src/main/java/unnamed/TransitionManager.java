package unnamed;

import com.we.launcher.Launcher;

/** The launcher's transitions between the pages and the drawer, as the drawer's pagers hear them. */
public final class TransitionManager {
    private TransitionManager() {
    }

    public interface Listener {
        void onDragBegin(Launcher launcher, boolean animated, boolean toWorkspace);

        void onAnimationDone(boolean animated);

        void onScrollProgress(float progress);

        void onDragComplete(Launcher launcher, boolean animated, boolean toWorkspace);
    }
}
