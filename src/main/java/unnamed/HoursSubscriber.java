/*
 * Adds each DayInfo from the loader's pipeline to the shared list. On completion it clears the
 * loader's loading flag and hands the list to the view. On error it clears the flag and calls
 * showError(0).
 */
package unnamed;

import java.util.ArrayList;

import rx.Subscriber;

final class HoursSubscriber extends Subscriber {
    final HourlyLoader loader;
    final ArrayList<DayInfo> hours;

    HoursSubscriber(HourlyLoader loader, ArrayList<DayInfo> hours) {
        super();
        this.loader = loader;
        this.hours = hours;
    }

    @Override
    public void onNext(Object s) {
        DayInfo hoursInfo = (DayInfo) s;
        hours.add(hoursInfo);
    }

    @Override
    public void onCompleted() {
        loader.view.setLoading(false);
        loader.loading = false;
        loader.view.showDays(hours);
        loader.view.hideLoading();
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        loader.loading = false;
        loader.view.showError(0);
    }
}
