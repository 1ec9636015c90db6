/*
 * Turns the latest outgoing call to a watched number into a priced call record. A
 * CallStateListener stores every call state in the shared lastCallState and, after a delay,
 * registers a CallLogObserver on the call log. That observer reacts only while the state is idle:
 * it reads the newest log row, works out which SIM slot placed the call, and picks a calculator
 * from the charge code saved in Preferences for that SIM. The priced record is inserted into
 * CallPayContentProvider and shown in a toast, or a confirmation activity opens when no code is
 * set. The reflective helpers supply subscriber, operator and slot data, trying a long-parameter
 * overload first and then an int one.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolor.launcher.R;
import com.we.base.info.DeviceInfo;
import com.we.pay.activities.PopupConfirmActvity;
import com.we.pay.database.CallPayContentProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public final class SimUtils {

    /**
     * Last state reported by any CallStateListener; 0 is TelephonyManager.CALL_STATE_IDLE, and
     * CallLogObserver reads the log only then. Static and shared by all listeners, so the most
     * recent callback from any of them wins.
     */
    static int lastCallState;

    /**
     * Reads a subscription's subscriber id through reflection. It builds a TelephonyManager from a
     * parameterless constructor, calls a getSubscriberId overload taking a long, and retries with
     * an int overload; if both fail it throws SimLookupException naming the method.
     */
    public static String getSubscriberId(long subscriptionId) throws SimLookupException {
        try {
            // Scans the declared constructors for one with no parameters; if none has zero
            // parameters the loop ends on the last constructor, whose no-argument newInstance then
            // throws and sends control to the fallback.
            Constructor telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[0];
            for (int i = 0; i < Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors().length; i++) {
                telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[i];
                if (telMgrConstructor.getGenericParameterTypes().length == 0) {
                    break;
                }
            }
            telMgrConstructor.setAccessible(true);
            Object telephonyManager = telMgrConstructor.newInstance();
            Method getSubscriberIdGemini = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", long.class);
            // Reflection widens the int argument to the long parameter; toString is called on the
            // result, so a null result throws and falls through to the int overload.
            return getSubscriberIdGemini.invoke(telephonyManager, (int) subscriptionId).toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Constructor telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[0];
                for (int i = 0; i < Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors().length; i++) {
                    telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[i];
                    if (telMgrConstructor.getGenericParameterTypes().length == 0) {
                        break;
                    }
                }
                telMgrConstructor.setAccessible(true);
                Object telephonyManager = telMgrConstructor.newInstance();
                Method getSubscriberIdGemini = telephonyManager.getClass().getDeclaredMethod("getSubscriberId", int.class);
                // Here the result is cast rather than converted, so a null id comes back as null
                // instead of failing.
                return (String) getSubscriberIdGemini.invoke(telephonyManager, (int) subscriptionId);
            } catch (Exception e1) {
                throw new SimLookupException("getSubscriberId");
            }
        }
    }

    /**
     * Same two-step reflective lookup as getSubscriberId, but for getSimOperator; the first
     * failure is printed before the int retry.
     */
    public static String getSimOperator(long subscriptionId) throws SimLookupException {
        try {
            Constructor telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[0];
            for (int i = 0; i < Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors().length; i++) {
                telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[i];
                if (telMgrConstructor.getGenericParameterTypes().length == 0) {
                    break;
                }
            }
            telMgrConstructor.setAccessible(true);
            Object telephonyManager = telMgrConstructor.newInstance();
            Method getSubscriberIdGemini = telephonyManager.getClass().getDeclaredMethod("getSimOperator", long.class);
            return getSubscriberIdGemini.invoke(telephonyManager, (int) subscriptionId).toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Constructor telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[0];
                for (int i = 0; i < Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors().length; i++) {
                    telMgrConstructor = Class.forName("android.telephony.TelephonyManager").getDeclaredConstructors()[i];
                    if (telMgrConstructor.getGenericParameterTypes().length == 0) {
                        break;
                    }
                }
                telMgrConstructor.setAccessible(true);
                Object telephonyManager = telMgrConstructor.newInstance();
                Method getSubscriberIdGemini = telephonyManager.getClass().getDeclaredMethod("getSimOperator", int.class);
                return (String) getSubscriberIdGemini.invoke(telephonyManager, (int) subscriptionId);
            } catch (Exception e1) {
                throw new SimLookupException("getSimOperator");
            }
        }
    }

    /**
     * Calls a static SubscriptionManager method by name, first as a long overload and then as an
     * int one, and unboxes the result to int. Any failure in the first step, including a result
     * that is not an Integer, moves on to the second; a second failure throws with the method
     * name.
     */
    public static int invokeSubscriptionMethod(String methodName, int subscriptionId) throws SimLookupException {
        try {
            Class SubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
            Method method = SubscriptionManager.getMethod(methodName, long.class);
            // The Class object is passed as the receiver, which invoke ignores for a static
            // method.
            Object result = method.invoke(SubscriptionManager, subscriptionId);
            return (int) result;
        } catch (Exception e) {
            try {
                Class SubscriptionManager = Class.forName("android.telephony.SubscriptionManager");
                Method method = SubscriptionManager.getMethod(methodName, int.class);
                Object result = method.invoke(SubscriptionManager, subscriptionId);
                return (int) result;
            } catch (Exception e1) {
                throw new SimLookupException(methodName);
            }
        }
    }

    /**
     * Finds the SIM column that this call log cursor carries. It returns the index of the first
     * name in cols that exists, checked in the listed order, or -1 when none exists.
     */
    public static int findSimColumnIndex(Cursor callCursor) {
        String[] cols = {
                "sim_id",
                "simid",
                "simnum",
                "slotid",
                "slot_id",
                "subscription_id",
                "sub_id",
                "sim_index"
        };
        int index = -1;
        for (String col : cols) {
            index = callCursor.getColumnIndex(col);
            if (index >= 0) {
                break;
            }
        }
        return index;
    }

    /**
     * Maps a subscription id to a SIM slot. From API 22 it uses the active SubscriptionInfo; on
     * older APIs, or when that subscription is not active, it uses a reflective getSlotId.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static int getSlotIndex(Context context, int subscriptionId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subscriptionId);
            if (subscriptionInfo != null) {
                return subscriptionInfo.getSimSlotIndex();
            }
        }

        // When getSlotId is missing or returns a negative slot, the subscription id itself becomes
        // the slot, e.g. id 1 gives slot 1. The caller treats any slot other than 0 as the second
        // SIM.
        int index = -1;
        try {
            index = invokeSubscriptionMethod("getSlotId", subscriptionId);
        } catch (SimLookupException e) {
            e.printStackTrace();
        }
        if (index >= 0) {
            return index;
        }
        return subscriptionId;
    }

    /**
     * Watches call log changes for one dialed number and, once the call has ended, prices the
     * newest matching entry. simSlot is -1 when the slot must be read from the log instead.
     */
    public static final class CallLogObserver extends ContentObserver {

        int simSlot;

        String number;

        public CallLogObserver(String number, int simSlot) {
            // With a null Handler, onChange runs on the thread that delivers the notification
            // instead of being posted to a looper.
            super(null);
            this.number = number;
            this.simSlot = simSlot;
        }

        @Override
        public void onChange(boolean b, Uri uri) {
            super.onChange(b, uri);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (lastCallState == 0) {
                queryCallLog();
            }
        }

        /**
         * Gets the app context, checks that READ_CALL_LOG is granted, then reads the newest row
         * for number. Without the permission it requests it and calls itself again only if the
         * request is granted.
         */
        private void queryCallLog() {
            App.init();
            Context ctx = App.context;

            // check permission
            if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                // request permission
                Observable.just(true)
                        .compose(RxPermissions.getInstance(ctx).ensure(new String[]{Manifest.permission.READ_CALL_LOG}))
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                Boolean aBoolean = (Boolean) o;
                                new StringBuilder("Permission result ").append(aBoolean);
                                // The permission stream emits a Boolean; a denial ends here
                                // without querying.
                                if (aBoolean) {
                                    queryCallLog();
                                }
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                Log.e("Permission", "onError", (Throwable) o);
                            }
                        }, new Action0() {
                            @Override
                            public void call() {
                            }
                        });
            } else {
                // permission have granted
                Cursor callCursor;
                new StringBuilder("getCallDetails: ").append(DeviceInfo.manufacturer);
                boolean isSamsung = DeviceInfo.manufacturer.equals("samsung");
                // number is matched exactly as given, so a number stored in a different format
                // yields no row.
                String[] selectionArgs = {String.valueOf(number)};
                if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT && isSamsung) {
                    callCursor = ctx.getContentResolver().query(Uri.parse("content://logs/call"), null, "date<=" + new Date().getTime() + " AND number=?", selectionArgs, CallLog.Calls.DATE + " DESC");
                } else {
                    callCursor = ctx.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "date<=" + new Date().getTime() + " AND number=?", selectionArgs, CallLog.Calls.DATE + " DESC");
                }

                callCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int typeColumn = callCursor.getColumnIndex(CallLog.Calls.TYPE);
                int dateColumn = callCursor.getColumnIndex(CallLog.Calls.DATE);
                int durationColumn = callCursor.getColumnIndex(CallLog.Calls.DURATION);
                // A result of -1 means no SIM column exists, and the slot is then not read from
                // the log.
                int simColumnIndex = SimUtils.findSimColumnIndex(callCursor);

                // Only the first row is examined: the newest call to number dated up to now.
                if (callCursor.moveToFirst()) {
                    String callType = callCursor.getString(typeColumn);
                    String callDate = callCursor.getString(dateColumn);
                    // The date is stored as text in epoch milliseconds and the duration as text in
                    // seconds; both are parsed here.
                    Date callDayTime = new Date(Long.valueOf(callDate));
                    int callDuration = Integer.valueOf(callCursor.getString(durationColumn));
                    // Type 2 is CallLog.Calls.OUTGOING_TYPE: only outgoing calls with a nonzero
                    // duration are priced.
                    if (Integer.parseInt(callType) == 2 && callDuration > 0) {
                        final Context context = ctx;
                        // SimInfoLoader supplies the details of both SIMs; the callback still
                        // reads the SIM column from the open cursor.
                        SimInfoLoader.getInstance().load(context, new SimInfoLoader.SimInfoCallback() {
                            @Override
                            public void onLoaded(DualSimInfo simInfo) {
                                // Starts from the slot given at construction and replaces it from
                                // the log only when it is -1 and a SIM column was found.
                                int slot = simSlot;
                                String simColumn;
                                int simIndex;
                                // Resolve the SIM slot from whichever SIM column the call log provides.
                                if (slot == -1 && simColumnIndex >= 0) {
                                    simColumn = callCursor.getColumnName(simColumnIndex);
                                    simIndex = -1;
                                    // sim_index is compared as a suffix of the first SIM's
                                    // subscriber id, and a missing one gives slot 0; any mismatch is treated as slot 1.
                                    if (simColumn.equals("sim_index")) {
                                        String index = callCursor.getString(simColumnIndex);
                                        if (index == null || simInfo.firstSim.subscriberId == null || simInfo.firstSim.subscriberId.endsWith(index)) {
                                            slot = 0;
                                        } else {
                                            slot = 1;
                                        }
                                    } else {
                                        // Every column except sim_index is read as an integer, and
                                        // its name decides how that number is read.
                                        simIndex = callCursor.getInt(simColumnIndex);
                                        if (simColumn.equals("slotid") || simColumn.equals("slot_id")) {
                                            slot = simIndex;
                                        }
                                        // simnum counts from 1, so simnum 2 becomes slot 1, while
                                        // 0 and 1 both become slot 0.
                                        if (simColumn.equals("simnum")) {
                                            slot = Math.max(0, simIndex - 1);
                                        }
                                        List columns = Arrays.asList("sim_id", "simid", "subscription_id", "sub_id");
                                        // These columns hold subscription ids, which getSlotIndex
                                        // turns into a slot; simIndex keeps the raw id for the
                                        // backfill below.
                                        if (columns.contains(simColumn)) {
                                            slot = SimUtils.getSlotIndex(context, simIndex);
                                        }
                                    }
                                } else {
                                    // With no log lookup, simColumn is empty and the
                                    // subscription-id backfill below is skipped.
                                    simIndex = -1;
                                    simColumn = "";
                                }
                                // The cursor is read up to here only; it is closed once the
                                // (possibly later) SIM callback is done with it.
                                callCursor.close();

                                new StringBuilder("onFetched: ").append(slot).append(" == ").append(simColumn);
                                // A slot that is still unknown defaults to the first SIM.
                                if (slot == -1) {
                                    slot = 0;
                                }
                                // When the log gave a subscription id, it fills the matching SIM's
                                // subscriptionId if the loader left it at -1. This changes the
                                // simInfo passed in, in place.
                                List columns = Arrays.asList("sim_id", "simid", "subscription_id", "sub_id");
                                if (columns.contains(simColumn)) {
                                    if (slot == 0) {
                                        if (simIndex >= 0) {
                                            if (simInfo.firstSim.subscriptionId == -1) {
                                                simInfo.firstSim.subscriptionId = simIndex;
                                            }
                                        }
                                    } else {
                                        if (simIndex >= 0) {
                                            if (simInfo.secondSim.subscriptionId == -1) {
                                                simInfo.secondSim.subscriptionId = simIndex;
                                            }
                                        }
                                    }
                                }
                                // slot is reassigned above, so the anonymous Subscriber needs this
                                // final copy to choose the SIM icon.
                                final int callSlot = slot;

                                // The start time is the log date in milliseconds as text, and the
                                // duration is in seconds.
                                final CallRecord record = new CallRecord(number, "" + callDayTime.getTime(), "", slot, callDuration);
                                // record.kind names the SIM in the preference keys: its
                                // subscriptionId when known, otherwise its subscriberId, otherwise
                                // the slot number. For example, slot 1 with no id and an empty
                                // subscriberId gives "1". Slot 0 reads firstSim; any other slot
                                // reads secondSim.
                                if (slot == 0) {
                                    record.operator = simInfo.firstSim.operatorName;
                                    if (simInfo.firstSim.subscriptionId >= 0) {
                                        record.kind = String.valueOf(simInfo.firstSim.subscriptionId);
                                    } else {
                                        if (!TextUtils.isEmpty(simInfo.firstSim.subscriberId)) {
                                            record.kind = simInfo.firstSim.subscriberId;
                                        } else {
                                            record.kind = String.valueOf(slot);
                                        }
                                    }
                                } else {
                                    record.operator = simInfo.secondSim.operatorName;
                                    if (simInfo.secondSim.subscriptionId >= 0) {
                                        record.kind = String.valueOf(simInfo.secondSim.subscriptionId);
                                    } else if (!TextUtils.isEmpty(simInfo.secondSim.subscriberId)) {
                                        record.kind = simInfo.secondSim.subscriberId;
                                    } else {
                                        record.kind = String.valueOf(slot);
                                    }
                                }

                                App.init();
                                // The charge code saved for this SIM selects the calculator; an
                                // empty code leads to PopupConfirmActvity instead.
                                String chargeCode = Preferences.getInstance().getString("cyber://charge_sim:" + record.kind);
                                new StringBuilder("onFetched: cyber://enable_charge_sim:").append(record.kind).append(" == ").append(Preferences.getInstance().getBoolean("cyber://enable_charge_sim:" + record.kind, true));
                                // Charging is on by default; only an explicit false for this SIM
                                // skips everything, including the popup.
                                if (Preferences.getInstance().getBoolean("cyber://enable_charge_sim:" + record.kind, true)) {

                                    if (!TextUtils.isEmpty(chargeCode)) {
                                        ChargeCalculator calculator = null;
                                        if (!TextUtils.isEmpty(chargeCode)) {
                                            // Each known code maps to its calculator; an unknown
                                            // code leaves calculator null, and then nothing is
                                            // stored or shown.
                                            if (chargeCode.equals("viettel.speak")) {
                                                calculator = new FreeStartTariff();
                                            } else if (chargeCode.equals("viettel.hischool")) {
                                                calculator = new PlanTariffOne();
                                            } else if (chargeCode.equals("viettel.economy")) {
                                                calculator = new ViettelEconomyRate();
                                            } else if (chargeCode.equals("viettel.student")) {
                                                calculator = new PlanTariffFour();
                                            } else if (chargeCode.equals("viettel.seaplus")) {
                                                calculator = new PlanTariffTwo();
                                            } else if (chargeCode.equals("viettel.tomato")) {
                                                calculator = new PlanTariffFive();
                                            } else if (chargeCode.equals("viettel.tomatobuonlang")) {
                                                calculator = new PlanTariffSix();
                                            } else if (chargeCode.equals("viettel.7color")) {
                                                calculator = new PlanTariffThree();
                                            } else if (chargeCode.equals("viettel.corporate")) {
                                                calculator = new ViettelCorporateRate();
                                            } else if (chargeCode.equals("viettel.basicplus")) {
                                                calculator = new ViettelBasicPlusRate();
                                            } else if (chargeCode.equals("viettel.family")) {
                                                calculator = new StandardCallTariff();
                                            } else if (chargeCode.equals("viettel.vipviettel")) {
                                                calculator = new ReducedCallTariff();
                                            } else if (chargeCode.equals("mobifone.mobigold")) {
                                                calculator = new MobifoneMobiGoldRate();
                                            } else if (chargeCode.equals("mobifone.mobicard")) {
                                                calculator = new MobifoneMobiCardRate();
                                            } else if (chargeCode.equals("mobifone.mobiq")) {
                                                calculator = new MobifoneMobiQRate();
                                            } else if (chargeCode.equals("mobifone.qstudent")) {
                                                calculator = new MobifoneQStudentRate();
                                            } else if (chargeCode.equals("mobifone.qkids")) {
                                                calculator = new MobifoneQKidsRate();
                                            } else if (chargeCode.equals("mobifone.s30")) {
                                                calculator = new MobifoneS30Rate();
                                            } else if (chargeCode.equals("mobifone.happytourist")) {
                                                calculator = new MobifoneHappyTouristRate();
                                            } else if (chargeCode.equals("mobifone.rockstorm")) {
                                                calculator = new MobifoneRockStormRate();
                                            } else if (chargeCode.equals("mobifone.mobizone")) {
                                                calculator = new MobifoneMobiZoneRate();
                                            } else if (chargeCode.equals("vinaphone.talkstudent")) {
                                                calculator = new ShortPlanTariff();
                                            } else if (chargeCode.equals("vinaphone.talkteen")) {
                                                calculator = new ShortPlanTariffAlt();
                                            } else if (chargeCode.equals("vinaphone.vina365")) {
                                                calculator = new FlatPlanTariff();
                                            } else if (chargeCode.equals("vinaphone.vinacard")) {
                                                calculator = new ShortPlanTariffBeta();
                                            } else if (chargeCode.equals("vinaphone.vinadaily")) {
                                                calculator = new LowPlanTariff();
                                            } else if (chargeCode.equals("vinaphone.vinaxtra")) {
                                                calculator = new PremiumPlanTariff();
                                            }
                                        }
                                        if (calculator != null) {
                                            // record.duration is passed as the seconds and
                                            // record.number as the dialed number that charge
                                            // expects.
                                            double charges = calculator.charge(record.duration, record.number);
                                            // The charge is truncated to an integer and grouped in
                                            // the Danish locale, whose dot separators become
                                            // spaces, so 1770.6 shows as "1 770 đ".
                                            record.money = String.format("%s đ", NumberFormat.getInstance(new Locale("da", "DK")).format((int) charges).replace('.', ' '));
                                            ContentResolver contentResolver = context.getContentResolver();
                                            ContentValues values = new ContentValues();
                                            // These keys match the call_log columns defined in
                                            // CallLogTable.
                                            values.put("_id", record.id);
                                            values.put("callto", record.number);
                                            values.put("time_start", record.timeStart);
                                            values.put("time_end", record.timeEnd);
                                            values.put("slot", Integer.valueOf(record.simSlot));
                                            values.put("money", record.money);
                                            contentResolver.insert(CallPayContentProvider.CONTENT_URI, values);
                                            // The notification lets observers of the provider URI
                                            // refresh.
                                            context.getContentResolver().notifyChange(CallPayContentProvider.CONTENT_URI, null);
                                            // Waits 1.5 seconds before the toast. Without
                                            // subscribeOn, the sleep runs on the thread executing
                                            // this callback; only the delivery to the subscriber
                                            // moves to the main thread.
                                            Observable.just(true)
                                                    .map(new Func1() {
                                                        @Override
                                                        public Object call(Object o) {
                                                            try {
                                                                Thread.sleep(1500);
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                            return true;
                                                        }
                                                    })
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Subscriber() {
                                                        @Override
                                                        public void onCompleted() {
                                                            // The view is built in onCompleted, on the main
                                                            // thread, since onNext does nothing.
                                                            View view = View.inflate(context, R.layout.pay_charges_message, null);
                                                            Toast toast = new Toast(context);
                                                            toast.setDuration(Toast.LENGTH_LONG);
                                                            // The toast is centred at the top, 50 dp down,
                                                            // converted to pixels.
                                                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, DpConverter.dpToPx(50.0F));
                                                            toast.setView(view);
                                                            ImageView imgSlot = (ImageView) view.findViewById(R.id.slot);
                                                            TextView txtNumber = (TextView) view.findViewById(R.id.number);
                                                            TextView txtOperator = (TextView) view.findViewById(R.id.operator);
                                                            TextView txtDuration = (TextView) view.findViewById(R.id.duration);
                                                            TextView txtCharges = (TextView) view.findViewById(R.id.charges);
                                                            // Slot 0 shows the first SIM icon; any other slot
                                                            // shows the second.
                                                            if (callSlot == 0) {
                                                                imgSlot.setImageResource(R.drawable.ic_sim1);
                                                            } else {
                                                                imgSlot.setImageResource(R.drawable.ic_sim2);
                                                            }
                                                            if (AppHolder.instance == null) {
                                                                AppHolder.instance = new AppHolder();
                                                            }
                                                            // Splits the duration in seconds into hours, minutes
                                                            // and seconds by way of milliseconds; 3725 seconds
                                                            // gives 1, 2 and 5.
                                                            int h = (int) (record.duration * 1000 / (1000 * 60 * 60));
                                                            int m = (int) (record.duration * 1000 % (1000 * 60 * 60) / (1000 * 60));
                                                            int s = (int) (record.duration * 1000 % (1000 * 60 * 60) % (1000 * 60) / 1000);
                                                            String strHour = h < 10 ? "0" + h : String.valueOf(h);
                                                            String strMinutes = m < 10 ? "0" + m : String.valueOf(m);
                                                            String strSeconds = s < 10 ? "0" + s : String.valueOf(s);
                                                            // Hours and minutes are dropped when they are 00,
                                                            // but seconds always show: 3725 gives "01 giờ 02
                                                            // phút 05 giây ", and 45 gives "45 giây ".
                                                            String strDuration = (strHour.equals("00") ? "" : strHour + " giờ ")
                                                                    + (strMinutes.equals("00") ? "" : strMinutes + " phút ")
                                                                    + strSeconds + " giây ";
                                                            txtOperator.setText(record.operator);
                                                            txtNumber.setText(record.number);
                                                            txtDuration.setText(strDuration);
                                                            txtCharges.setText(record.money);
                                                            toast.show();
                                                        }

                                                        @Override
                                                        public void onNext(Object o) {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {

                                                        }
                                                    });
                                        }
                                    } else {
                                        // With charging on but no charge code, the record goes to
                                        // PopupConfirmActvity; FLAG_ACTIVITY_NEW_TASK lets the
                                        // activity start from a non-Activity context.
                                        Intent activityIntent = new Intent(context, PopupConfirmActvity.class);
                                        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activityIntent.putExtra(PopupConfirmActvity.EXTRA_ACTION, record);
                                        context.startActivity(activityIntent);
                                    }
                                }
                            }
                        }, false);
                    } else {
                        // Incoming, missed and zero-length calls close the cursor without pricing.
                        callCursor.close();
                    }
                    // The observer unregisters after the first matching row, priced or not, once
                    // load returns, so later log changes no longer reach it.
                    ctx.getContentResolver().unregisterContentObserver(this);
                } else {
                    // With no matching row the observer stays registered and tries again on the
                    // next change.
                    callCursor.close();
                }
            }
        }
    }

    /**
     * Plain holder for a Context reference.
     */
    public static final class ContextHolder {
        public Context context;

        public ContextHolder(Context context) {
            this.context = context;
        }
    }

    /**
     * Tracks call state for one dialed number and SIM slot, and hooks a CallLogObserver for that
     * number onto the call log.
     */
    public static final class CallStateListener extends PhoneStateListener {

        Context context;
        int simSlot;
        String number;
        String callType = "";
        private CallLogObserver observer;
        Handler handler;

        public CallStateListener(Context context, String number, int simSlot) {
            this.context = context;
            this.number = number;
            this.simSlot = simSlot;
            // The observer is created now but registered only after the delay below.
            this.observer = new CallLogObserver(this.number, this.simSlot);
            this.callType = "";
            // new Handler() binds to the constructing thread's Looper, so this constructor must
            // run on a thread that has one; the delayed registration also runs there.
            this.handler = new Handler();

            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With notifyForDescendants set to true, changes to URIs under
                    // CallLog.Calls.CONTENT_URI are delivered too. Changes in the first 3 seconds
                    // after construction are missed.
                    CallStateListener.this.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
                }
            }, 3000L);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Recorded for every state before the switch, so CallLogObserver sees idle as soon as
            // the call ends.
            SimUtils.lastCallState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK: // Answered.
                    // Only the first non-idle state of a call sets callType: ringing then offhook
                    // keeps "oncall", while offhook alone gives "outgoingcall".
                    if (this.callType.isEmpty()) {
                        this.callType = "outgoingcall";
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // Incoming call, ringing/waiting.
                    if (this.callType.isEmpty()) {
                        this.callType = "oncall";
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // Call ended.
                    // Idle clears callType so the next call is classified afresh.
                    this.callType = "";
                    break;
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            serviceState.getState();
            super.onServiceStateChanged(serviceState);
        }

        @Override
        public void onCallForwardingIndicatorChanged(boolean cfi) {
            super.onCallForwardingIndicatorChanged(cfi);
        }
    }

    /**
     * Signals a failed reflective lookup; the message is the name of the method that could not be
     * called.
     */
    public static final class SimLookupException extends Exception {
        private static final long serialVersionUID = -996812356902545308L;

        public SimLookupException(String detailMessage) {
            super(detailMessage);
        }

    }

}
