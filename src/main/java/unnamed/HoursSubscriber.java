package unnamed;

import java.util.ArrayList;

final class HoursSubscriber extends ash {
    final HourlyLoader loader;
    final ArrayList<HoursInfo> hours;

    HoursSubscriber(HourlyLoader loader, ArrayList<HoursInfo> hours) {
        super();
        this.loader = loader;
        this.hours = hours;
    }

    @Override
    public void onNext(Object s) {
        HoursInfo hoursInfo = (HoursInfo) s;
        hours.add(hoursInfo);
    }

    /**
     * The view sees results only once every area has emitted.
     */
    @Override
    public void onCompleted() {
        loader.view.setLoading(false);
        // Cleared so the next cursor delivery can start a new pass.
        loader.loading = false;
        loader.view.showDays(hours);
        loader.view.hideLoading();
    }

    @Override
    public void onError(Throwable throwable) {
        throwable.printStackTrace();
        // Cleared here too, so a later cursor delivery can retry.
        loader.loading = false;
        loader.view.showError(0);
    }
}
