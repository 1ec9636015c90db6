/*
 * Collects operator code, subscriber ID and slot for up to two SIM cards into one cached
 * DualSimInfo and hands it to a callback. load returns the cached object directly unless it is
 * null or force is set; otherwise it runs querySimInfo on an RxJava io thread and delivers the
 * result on the main thread. querySimInfo picks a source by API level: SubscriptionManager from
 * 22, getActiveSubIdList found by reflection on 21, and loadFromTelephony below that or whenever
 * those paths fail. The loader's monitor guards the simInfo field, which querySimInfo and
 * loadFromTelephony both write.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.we.base.info.DeviceInfo;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Helper class that fetches SIM info
 */
public final class SimInfoLoader {
    /**
     * Single shared loader, created lazily by getInstance; nothing else assigns it.
     */
    private static SimInfoLoader instance = null;
    /**
     * Cache of the last query, null until a query starts. It is read and replaced under this
     * object's monitor, and the same object is handed to callbacks, so all callers share one
     * mutable instance.
     */
    DualSimInfo simInfo;

    public static SimInfoLoader getInstance() {
        if (instance == null) {
            instance = new SimInfoLoader();
        }
        return instance;
    }

    /**
     * callback may be null. With a cached value and force false it runs at once on the caller's
     * thread; otherwise it runs later on the main thread, and not at all if the query throws,
     * because onError does nothing.
     */
    public final void load(final Context context, final SimInfoCallback callback, boolean force) {
        final DualSimInfo cached;
        synchronized (this) {
            cached = simInfo;
        }
        if (cached == null || force) {
            //Get operator name from subscription
            Observable.just(true)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1() {
                        @Override
                        public Object call(Object aBoolean) {
                            // Holding the loader's monitor for the whole query keeps concurrent
                            // loads from interleaving their writes into simInfo.
                            synchronized (SimInfoLoader.this) {
                                return querySimInfo();
                            }
                        }

                        private DualSimInfo querySimInfo() {
                            // Starts from an empty DualSimInfo and publishes it in the field at
                            // once, so every path below writes into this fresh object and the old
                            // cached value is replaced even if all sources fail.
                            simInfo = new DualSimInfo();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                try {
                                    //Load sim info on android Lollipop
                                    SubscriptionManager localSubscriptionManager = (SubscriptionManager)
                                            context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                                    List<SubscriptionInfo> subscriptionInfoList =
                                            localSubscriptionManager.getActiveSubscriptionInfoList();
                                    // A null or empty list falls through to loadFromTelephony;
                                    // entries after the second are ignored.
                                    if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                                        SubscriptionInfo firstSubscription = subscriptionInfoList.get(0);
                                        if (firstSubscription != null) {
                                            SimInfo simInfo = new SimInfo();
                                            simInfo.subscriptionId = firstSubscription.getSubscriptionId();

                                            // On one manufacturer the code comes from the
                                            // upper-cased display name via operatorCodeOf;
                                            // elsewhere it is the MCC padded to three digits plus
                                            // the MNC padded to two, so MCC 452 and MNC 4 give
                                            // 45204.
                                            if (DeviceInfo.manufacturer.equals("HUAWEI")) {
                                                simInfo.setOperatorCode(SimInfo.operatorCodeOf(
                                                        firstSubscription.getDisplayName().toString().toUpperCase()));
                                            } else {
                                                simInfo.setOperatorCode(String.format(Locale.US, "%03d", firstSubscription.getMcc()) +
                                                        String.format(Locale.US, "%02d", firstSubscription.getMnc()));
                                            }

                                            simInfo.slotIndex = firstSubscription.getSimSlotIndex();
                                            // On this path subscriberId holds the ICC ID, whereas
                                            // loadFromTelephony stores getSubscriberId.
                                            simInfo.subscriberId = firstSubscription.getIccId();

                                            // Placement follows the slot, not list order: slot 0
                                            // goes to firstSim and any other slot to secondSim, so
                                            // a first entry in slot 1 lands in secondSim, and a
                                            // second entry in slot 0 fills firstSim.
                                            if (simInfo.slotIndex == 0) {
                                                SimInfoLoader.this.simInfo.firstSim = simInfo;
                                            } else {
                                                SimInfoLoader.this.simInfo.secondSim = simInfo;
                                            }
                                        }

                                        if (subscriptionInfoList.size() > 1) {
                                            SubscriptionInfo secondSubscription = subscriptionInfoList.get(1);
                                            if (secondSubscription != null) {
                                                SimInfo simInfo = new SimInfo();
                                                simInfo.subscriptionId = secondSubscription.getSubscriptionId();
                                                if (DeviceInfo.manufacturer.equals("HUAWEI")) {
                                                    simInfo.setOperatorCode(SimInfo.operatorCodeOf(
                                                            secondSubscription.getDisplayName().toString().toUpperCase()));
                                                } else {
                                                    simInfo.setOperatorCode(String.format(Locale.US, "%03d", secondSubscription.getMcc()) +
                                                            String.format(Locale.US, "%02d", secondSubscription.getMnc()));
                                                }
                                                simInfo.slotIndex = secondSubscription.getSimSlotIndex();
                                                simInfo.subscriberId = secondSubscription.getIccId();

                                                if (simInfo.slotIndex == 0) {
                                                    SimInfoLoader.this.simInfo.firstSim = simInfo;
                                                } else {
                                                    SimInfoLoader.this.simInfo.secondSim = simInfo;
                                                }
                                            }
                                            // dualSim is true whenever the list has more than one
                                            // entry, even if the second entry is null.
                                            SimInfoLoader.this.simInfo.dualSim = true;
                                        } else {
                                            //Single Sim on Lollipop
                                            SimInfoLoader.this.simInfo.dualSim = false;
                                        }
                                    } else {
                                        loadFromTelephony(context);
                                    }
                                } catch (Exception e) {
                                    // Any exception here falls back to loadFromTelephony, which
                                    // may overwrite firstSim and secondSim already stored by this
                                    // branch.
                                    loadFromTelephony(context);
                                }
                            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // On API 21 the subscription ids come from getActiveSubIdList,
                                // looked up by reflection and expected to return long[]; per-id
                                // data comes from SimUtils.
                                try {
                                    Class<?> clss = Class.forName("android.telephony.SubscriptionManager");
                                    Method invokeMethod = clss.getMethod("getActiveSubIdList");
                                    long[] subId = (long[]) invokeMethod.invoke(clss);
                                    // Each id is cast to int. Operator code and subscriber ID are
                                    // set only when non-empty, so a SIM without a code keeps a
                                    // null one, and every SimInfo code check returns false for it.
                                    for (long id : subId) {
                                        SimInfo simInfo = new SimInfo();
                                        simInfo.subscriptionId = (int) id;
                                        //Get operator code
                                        String mccMnc = SimUtils.getSimOperator(id);
                                        if (!TextUtils.isEmpty(mccMnc)) {
                                            simInfo.setOperatorCode(mccMnc);
                                        }
                                        //Get subscriberID
                                        String subscriberId = SimUtils.getSubscriberId(id);
                                        if (!TextUtils.isEmpty(subscriberId)) {
                                            simInfo.subscriberId = subscriberId;
                                        }
                                        //Get sim slot
                                        simInfo.slotIndex = SimUtils.invokeSubscriptionMethod(
                                                "getSlotId", (int) id);
                                        // Every id not in slot 0 goes to secondSim, so with
                                        // several such ids the last one wins; dualSim is set only
                                        // when exactly two ids are returned.
                                        if (simInfo.slotIndex == 0) {
                                            SimInfoLoader.this.simInfo.firstSim = simInfo;
                                        } else {
                                            SimInfoLoader.this.simInfo.secondSim = simInfo;
                                        }
                                    }
                                    //Detect dual sim
                                    SimInfoLoader.this.simInfo.dualSim = subId.length == 2;
                                } catch (Exception e) {
                                    loadFromTelephony(context);
                                }
                            } else {    //Get operator code and subscriberId < Lollipop by TelephonyManager
                                // Below API 21 only the TelephonyManager and config-driven
                                // reflective paths are used.
                                loadFromTelephony(context);
                            }
                            // Returns the field, the same object now cached, not one of the local
                            // SimInfo values.
                            return simInfo;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        // Errors are dropped: the callback is skipped, while the field keeps
                        // whatever querySimInfo wrote before throwing.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object listResponse) {
                            // The callback gets the value emitted by querySimInfo.
                            if (callback != null) {
                                callback.onLoaded((DualSimInfo) listResponse);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onLoaded(cached);
            }
        }
    }

    /**
     * Requires simInfo to be non-null. Fills firstSim from the default TelephonyManager, then
     * tries each reflective API from SimApiConfig to find a second SIM. Callers reach it through
     * querySimInfo, holding the loader's monitor.
     */
    void loadFromTelephony(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE));
        // Any exception, including the NullPointerException from setOperatorCode when the operator
        // string is null, is printed and leaves firstSim unchanged.
        try {
            SimInfo simInfo = new SimInfo();
            //Get operator code
            String mccMnc = telephonyManager.getSimOperator();
            simInfo.setOperatorCode(mccMnc);
            //get subscriberId
            String id = telephonyManager.getSubscriberId();
            simInfo.subscriberId = id;
            this.simInfo.firstSim = simInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each spec whose class exists may produce a secondSim; a later spec that succeeds
        // replaces an earlier one's result.
        List<ApiMethodSpec> list = SimApiConfig.getApiMethodSpecs();
        for (ApiMethodSpec apiMethodSpec : list) {
            boolean isTelephonyManagerGetDefaultCall = false;
            Object instanceObject = null;
            SimInfo simInfo = new SimInfo();
            if (ReflectUtils.classExists(apiMethodSpec.className)) {
                try {
                    // If creating the instance throws, instanceObject stays null and the calls
                    // below are still tried on it.
                    instanceObject = ReflectUtils.createInstance(
                            apiMethodSpec.className,
                            apiMethodSpec.instanceMethodName,
                            apiMethodSpec.instanceParamValue,
                            apiMethodSpec.instanceParamType
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A spec for TelephonyManager.getDefault with no parameter type sets this flag,
                // and for it the calls without a parameter type are skipped below.
                if (apiMethodSpec.className.equalsIgnoreCase("android.telephony.TelephonyManager") &&
                        apiMethodSpec.instanceMethodName.equalsIgnoreCase("getDefault") &&
                        apiMethodSpec.instanceParamType == null) {
                    isTelephonyManagerGetDefaultCall = true;
                }
                List<ReflectCall> callList = SimApiConfig.getReflectCalls();
                // step and subStep record that a non-empty operator code or subscriber ID was
                // found; for each method type only the first such result is kept.
                boolean step = false;   //Call operator code api
                boolean subStep = false;    //Call subscriberId api
                for (ReflectCall call : callList) {
                    if (isTelephonyManagerGetDefaultCall && call.paramDataType == null) {
                        continue;
                    }
                    // Results are cast to String; a non-String result throws ClassCastException,
                    // which the generic catch prints before moving to the next call.
                    switch (call.methodType) {
                        case SimApiTypes.MethodType.OPERATOR_CODE:
                            if (!step) {
                                try {
                                    if (ReflectUtils.hasMethod(instanceObject, call.methodName, call.paramDataType)) {
                                        Object object = ReflectUtils.invokeMethod(instanceObject,
                                                call.methodName, call.paramValues, call.paramDataType);
                                        if (!TextUtils.isEmpty((String) object)) {
                                            simInfo.setOperatorCode((String) object);
                                            step = true;
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case SimApiTypes.MethodType.SUBSCRIBER_ID:
                            if (!subStep) {
                                try {
                                    if (ReflectUtils.hasMethod(instanceObject, call.methodName, call.paramDataType)) {
                                        Object object = ReflectUtils.invokeMethod(instanceObject,
                                                call.methodName, call.paramValues, call.paramDataType);
                                        if (!TextUtils.isEmpty((String) object)) {
                                            simInfo.subscriberId = (String) object;
                                            subStep = true;
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    if (step && subStep) {
                        break;
                    }
                }
                // Only a found operator code stores this SimInfo, as secondSim with dualSim true;
                // a subscriber ID found alone is discarded.
                if (step) {
                    this.simInfo.secondSim = simInfo;
                    this.simInfo.dualSim = true;
                }
            }
        }
    }

    /**
     * Receives the loaded DualSimInfo: on the main thread after a fresh query, or on the caller's
     * thread for a cached one.
     */
    public interface SimInfoCallback {
        void onLoaded(DualSimInfo dualSimInfo);
    }
}
