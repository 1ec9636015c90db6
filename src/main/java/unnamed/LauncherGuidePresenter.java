/*
 * Presenter for the launcher guide dialog. The positive button starts a check that loads SIM info,
 * then shows a saved session, logs in, or reports a state on the view. Results arrive through
 * callbacks, so each one checks the view field, which detach clears. The latest session is kept in
 * currentConfig.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

public final class LauncherGuidePresenter implements TutorialPresenter {
    LauncherGuideView view;
    UserSession currentConfig;
    public LauncherGuidePresenter(LauncherGuideView mainView) { // pass view here so we can interact with it
        this.view = mainView;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Buttons other than the positive one are ignored.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                start();
                break;
        }
    }

    @Override
    public void start() {
        Context ctx = App.getInstance().context;
        SimInfoLoader.getInstance().load(ctx, new SimInfoLoader.SimInfoCallback() {
            @Override
            public void onLoaded(DualSimInfo simInfo) {
                // The callback may arrive after detach, and a null view stops every update.
                if (view == null) {
                    return;
                }
                if (simInfo.hasValidSim()) {
                    currentConfig = UserManager.getInstance().getSession();
                    // A stored session counts only when its token is non-empty; otherwise a new
                    // login is needed.
                    if (currentConfig != null && !TextUtils.isEmpty(currentConfig.token)) {
                        view.showConfig(currentConfig);
                    } else {
                        // A login is tried only when getNetworkType returns 2; any other value
                        // shows the unavailable state at once.
                        if (NetworkUtil.getNetworkType(ctx) == 2) {
                            view.showProgress();
                            UserManager.getInstance().login(new UserManager.LoginCallback() {
                                @Override
                                public void onLogin(UserSession us) {
                                    if (view != null) {
                                        if (us == null) {
                                            view.showUnavailable();
                                            return;
                                        }
                                        view.showConfig(us);
                                    }
                                    // The result is stored even after detach, but not when the
                                    // view is present and the result is null, because that branch
                                    // returns first.
                                    currentConfig = us;
                                }
                            });
                        } else {
                            view.showUnavailable();
                        }
                    }
                } else {
                    // When no valid SIM is found, the view gets error code 1.
                    view.showError(1);
                }
            }
        }, false);
    }

    @Override
    public void detach() {
        this.view = null;
    }

    /**
     * do nothing
     * @param v view on click
     */
    @Override
    public void onClick(View v) {
    }
}
