/*
 * Subclass of InputPhoneActivity that binds its view fields by id and handles the "next" tap: it
 * reads the phone field, accepts 9 to 11 characters, drops one leading zero, stores the result in
 * phoneNumber, and sends a registration request while a loading dialog shows, or else opens an
 * error alert. onCreate installs its own InjectionHelper around super.onCreate and then sets the
 * input_phone_activity layout. Each setContentView override runs the helper's inject with this
 * object as the view finder once the layout exists. The static intentBuilder hands out a builder
 * whose startForResult picks which component starts the activity.
 */
package com.we.plugin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrolor.launcher.R;

import java.util.HashMap;

import unnamed.ApiEndpoint;
import unnamed.RequestManager;
import unnamed.InjectionHelper;
import unnamed.Injectable;
import unnamed.IntentBuilderBase;
import unnamed.LoadingDialog;
import unnamed.ParamCrypto;
import unnamed.StartedIntent;
import unnamed.ViewFinder;

public final class InputPhoneActivity_
    extends InputPhoneActivity
    implements ViewFinder, Injectable {

    /**
     * Owned by this activity; it is swapped in as the current helper only for the duration of
     * super.onCreate.
     */
    private final InjectionHelper viewHelper = new InjectionHelper();

    @Override public final void onCreate(Bundle savedInstanceState) {
        // replace returns the helper that was current before; it is put back right after
        // super.onCreate, so the swap covers only the registration and the base class setup.
        InjectionHelper previous = InjectionHelper.replace(viewHelper);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replace(previous);
        // The layout is set only after the previous helper is restored, and it goes through the
        // override below, so injection runs on the inflated views.
        setContentView(R.layout.input_phone_activity);
    }

    @Override public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Inject comes after super.setContentView because the ids can only be found once the
        // content view is in place.
        viewHelper.inject(this);
    }

    @Override public final void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        viewHelper.inject(this);
    }

    @Override public final void setContentView(View view) {
        super.setContentView(view);
        viewHelper.inject(this);
    }

    /**
     * @param context an instance of Context to start Activity from
     * @return an intent builder
     */
    public static ActivityIntentBuilder intentBuilder(Context context) {
        return new ActivityIntentBuilder(context);
    }

    @Override
    public final void injectViews(ViewFinder viewFinder) {
        phoneInput = (EditText) viewFinder.findViewById(R.id.phone_et);

        // When next_tv is missing no click handling is installed, but initialize() further down
        // still runs.
        View view = viewFinder.findViewById(R.id.next_tv);

        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View param) {
                    InputPhoneActivity activity = InputPhoneActivity_.this;
                    String phone = activity.phoneInput.getText().toString();
                    LoadingDialog loadingDialog = LoadingDialog.newInstance();
                    // Length counts characters, not only digits. Example: "0912345678" has 10
                    // characters and passes, then becomes "912345678"; an 8-character entry or an
                    // empty field goes to the alert branch.
                    if (!TextUtils.isEmpty(phone) && phone.length() >= 9 && phone.length() <= 11) {
                        // Drop the leading zero of the local number
                        if (phone.startsWith("0")) {
                            phone = phone.substring(1);
                        }
                        // phoneNumber holds the shortened form, the same value sent as "phone".
                        activity.phoneNumber = phone;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("method", "user_registerphone");
                        params.put("phone", phone);
                        params.put("td", "pack");
                        // The request address comes from ParamCrypto for the USER endpoint; the
                        // parameters above go along with the request.
                        String url = ParamCrypto.getUrl(ApiEndpoint.USER);
                        // The callback receives the same dialog instance that is shown below.
                        RegisterPhoneCallback callback = new RegisterPhoneCallback(activity, loadingDialog);
                        RequestManager.getInstance().binaryRequest(url, callback, params);
                        // The dialog is shown after the request has been handed to RequestManager.
                        loadingDialog.show(activity.getSupportFragmentManager(), "loading_popup");
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppTheme_AlertDialog);
                        builder.setTitle(activity.getString(R.string.input_error));
                        builder.setMessage(activity.getString(R.string.input_error_desc));
                        // A null listener means the OK button only dismisses the alert.
                        builder.setNegativeButton(activity.getString(R.string.ok), null);
                        builder.create().show();
                    }
                }
            });
        }

        // initialize() runs last, so the base class sees phoneInput filled and the click handler
        // in place.
        initialize();
    }

    /**
     * Creates an intent builder for this very activity.
     *
     * @see IntentBuilderBase
     */
    public static final class ActivityIntentBuilder
        extends IntentBuilderBase<ActivityIntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ActivityIntentBuilder(Context context) {
            super(context, InputPhoneActivity_.class);
        }

        /**
         * Starting component is chosen in this order: support fragment, platform fragment, an
         * Activity context, and any other context. The last path uses plain startActivity, so no
         * result comes back and requestCode has no effect there.
         */
        @Override public final StartedIntent startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, options);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent,
                    requestCode, options);
            } else {
                context.startActivity(intent, options);
            }
            // The returned StartedIntent wraps the builder's context whichever branch was taken.
            return new StartedIntent(context);
        }
    }
}
