package unnamed;

import android.content.DialogInterface;
import android.view.View;

/** Drives the tutorial screen; it also takes the clicks of its dialogs' buttons. */
public interface TutorialPresenter extends DialogInterface.OnClickListener, View.OnClickListener {
    void start();

    void detach();
}
