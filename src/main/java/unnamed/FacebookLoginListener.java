/*
 * Adds activity-result forwarding, release and a session check to click and Facebook login
 * callbacks.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public interface FacebookLoginListener extends View.OnClickListener, FacebookCallback<LoginResult> {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();

    void checkSession();
}
