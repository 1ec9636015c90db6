/*
 * Requests Android runtime permissions through RxJava. ensure turns each emission of a trigger
 * Observable into one Boolean that is true only when all listed permissions are granted.
 * Permissions that are neither granted nor revoked by policy wait on a PublishSubject kept in
 * pendingRequests. Those not already pending are handed together to ShadowActivity in one launch.
 * Answers come from whatever pushes Permission values into those subjects. The single instance
 * holds the application context, and every call to ensure shares pendingRequests.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.we.utils.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public final class RxPermissions {
    static RxPermissions instance;
    /**
     * Holds one subject per permission name. A second request for a name already present reuses
     * its subject and starts no new activity.
     */
    public Map<String, PublishSubject<Permission>> pendingRequests = new HashMap();
    Context context;

    public static RxPermissions getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the static instance keeps no Activity alive.
            instance = new RxPermissions(context.getApplicationContext());
        }
        return instance;
    }

    private RxPermissions(Context context) {
        this.context = context;
    }

    public final Observable.Transformer<Object, Boolean> ensure(final String... permissions) {
        return new Observable.Transformer() {
            @Override
            public final Object call(Object obj) {
                Observable trigger = (Observable) obj;
                if (permissions == null || permissions.length == 0) {
                    throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
                }
                // Emits one null only when every permission already has a pending subject, and
                // nothing otherwise. Merged with the trigger, this adds one extra evaluation.
                Observable<?> pending = RxPermissions.this.checkPendingRequests(permissions);
                int i = permissions.length;
                // A null trigger is replaced by a single null emission, so the check runs exactly
                // once and the pending check is not used.
                return (trigger == null ? Observable.just((Object) null) : Observable.merge(trigger, pending)).flatMap(new Func1() {
                    @Override
                    public final Object call(Object obj) {
                        RxPermissions rxPermissions = RxPermissions.this;
                        List list = new ArrayList(permissions.length);
                        List<String> unrequested = new ArrayList();
                        for (String permission : permissions) {
                            // Granted permissions resolve at once. Permissions revoked by policy
                            // resolve as denied; that check runs only from API 23, where
                            // isPermissionRevokedByPolicy exists.
                            if (rxPermissions.isGranted(permission)) {
                                list.add(Observable.just(new Permission(permission, true)));
                            } else if (RxPermissions.isMarshmallowOrLater() && rxPermissions.context.getPackageManager().isPermissionRevokedByPolicy(permission, rxPermissions.context.getPackageName())) {
                                list.add(Observable.just(new Permission(permission, false)));
                            } else {
                                PublishSubject<Permission> subject = rxPermissions.pendingRequests.get(permission);
                                if (subject == null) {
                                    unrequested.add(permission);
                                    subject = PublishSubject.create();
                                    rxPermissions.pendingRequests.put(permission, subject);
                                }
                                list.add(subject);
                            }
                        }
                        if (!unrequested.isEmpty()) {
                            String[] unrequestedPermissionsArray = (String[]) unrequested.toArray(new String[unrequested.size()]);
                            Intent intent = new Intent(rxPermissions.context, ShadowActivity.class);
                            intent.putExtra("permissions", unrequestedPermissionsArray);
                            // The stored context is the application context, and starting an
                            // Activity from outside an Activity needs FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            rxPermissions.context.startActivity(intent);
                        }
                        // concat subscribes to the sources in order, so results keep the order of
                        // the permissions array, and a pending subject holds back the ones after
                        // it.
                        return Observable.concat(Observable.from(list));
                    }
                }).buffer(i, i).flatMap(new Func1() {
                    @Override
                    public final Object call(Object obj) {
                        List<Permission> permissions = (List) obj;
                        // An empty list gives an empty Observable. A single denied permission gives false, and
                        // true needs every one granted.
                        if (permissions.isEmpty()) {
                            return Observable.empty();
                        }
                        for (Permission p : permissions) {
                            if (!p.granted) {
                                return Observable.just(Boolean.valueOf(false));
                            }
                        }
                        return Observable.just(Boolean.valueOf(true));
                    }
                });
            }
        };
    }

    public final boolean isGranted(String permission) {
        // Below API 23 permissions are granted at install time, so this returns true; 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (isMarshmallowOrLater() && this.context.checkSelfPermission(permission) != 0) {
            return false;
        }
        return true;
    }

    static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    final Observable<?> checkPendingRequests(String... permissions) {
        for (String p : permissions) {
            if (!this.pendingRequests.containsKey(p)) {
                return Observable.empty();
            }
        }
        return Observable.just((Object) null);
    }
}
