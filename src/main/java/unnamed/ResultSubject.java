/*
 * Exposes a ReplaySubject as its own Subject: each onNext, onError and onCompleted is forwarded to
 * it, and each new subscriber is attached to it directly, so it receives all events sent so far
 * and then the rest.
 */
package unnamed;

import rx.Subscriber;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

/** The result of one download: its local file URI, then completion (or an error); late subscribers get it too. */
public final class ResultSubject extends Subject<Object, Object> {
    private final ReplaySubject<Object> result;

    public static ResultSubject create() {
        return new ResultSubject(ReplaySubject.create());
    }

    private ResultSubject(final ReplaySubject<Object> result) {
        super(new OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // unsafeSubscribe skips the extra safe-subscriber wrapping that subscribe would
                // add.
                result.unsafeSubscribe(subscriber);
            }
        });
        this.result = result;
    }

    @Override
    public boolean hasObservers() {
        return result.hasObservers();
    }

    @Override
    public void onNext(Object value) {
        result.onNext(value);
    }

    @Override
    public void onError(Throwable error) {
        result.onError(error);
    }

    @Override
    public void onCompleted() {
        result.onCompleted();
    }
}
