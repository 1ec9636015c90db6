/*
 * Adapts the platform android.transition.Transition to the TransitionRef interface. Most methods
 * forward to the wrapped platform transition and return this for chaining, while the value-capture
 * calls copy data back and forth between TransitionHolder and platform TransitionValues. init must
 * run before any other method, because each of them dereferences transition. When init receives no
 * platform transition, it wraps the StateTransition in TransitionAdapter, so the platform drives
 * capture and animator creation back into it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@TargetApi(value = 19)
class TransitionWrapper extends TransitionRef {

    Transition transition;
    StateTransition adapter;

    private TransitionListenerList listeners;

    /**
     * Copies the view and map entries from platform values into a holder. A null source leaves the
     * holder untouched, and entries are merged into the existing map, overwriting equal keys
     * rather than clearing it first.
     */
    static void copyFromValues(TransitionValues fromValues, TransitionHolder toValues) {

        if (fromValues != null) {
            toValues.view = fromValues.view;
            if (fromValues.values.size() > 0) {
                toValues.values.putAll(fromValues.values);
            }
        }
    }

    /**
     * Mirror of copyFromValues, copying from a holder to platform values under the same null and
     * merge rules.
     */
    static void copyToValues(TransitionHolder fromValues, TransitionValues toValues) {

        if (fromValues != null) {
            toValues.view = fromValues.view;
            if (fromValues.values.size() > 0) {
                toValues.values.putAll(fromValues.values);
            }
        }
    }

    /**
     * Returns null for null input, so absent start or end values pass through unchanged.
     */
    static TransitionHolder toHolder(TransitionValues values) {
        TransitionHolder out = null;
        if (values != null) {
            out = new TransitionHolder();
            copyFromValues(values, out);
        }
        return out;
    }


    /**
     * The transition argument must be a platform Transition, because of the cast, or null to build
     * an adapter around the given StateTransition; any other type fails with ClassCastException.
     */
    @Override
    public final void init(StateTransition adapter, Object transition) {
        this.adapter = adapter;
        if (transition == null) {
            this.transition = new TransitionAdapter(adapter);
        } else {
            this.transition = (Transition) transition;
        }
    }

    /**
     * One TransitionListenerList is registered with the platform transition on the first add, and
     * it then holds every contract; adding the same contract twice stores it twice.
     */
    @Override
    public final TransitionRef addListener(TransitionContract listener) {
        if (listeners == null) {
            listeners = new TransitionListenerList();
            transition.addListener(listeners);
        }
        listeners.listeners.add(listener);
        return this;
    }

    /**
     * Removing the last contract also unregisters the list and nulls it, so the next addListener
     * registers a fresh one.
     */
    @Override
    public final TransitionRef removeListener(TransitionContract listener) {
        if (listeners != null) {
            listeners.listeners.remove(listener);
            if (listeners.listeners.isEmpty()) {
                transition.removeListener(listeners);
                listeners = null;
            }
        }
        return this;
    }

    @Override
    public final TransitionRef addTarget(View target) {
        transition.addTarget(target);
        return this;
    }

    @Override
    public final TransitionRef addTarget(int targetId) {
        transition.addTarget(targetId);
        return this;
    }

    /**
     * Round trip: the holder's data is copied into fresh platform values, the platform transition
     * captures into them, and the result is merged back into the same holder.
     */
    @Override
    public final void captureEndValues(TransitionHolder transitionValues) {
        TransitionValues tv = new TransitionValues();
        copyToValues(transitionValues, tv);
        transition.captureEndValues(tv);
        copyFromValues(tv, transitionValues);
    }

    @Override
    public final void captureStartValues(TransitionHolder transitionValues) {
        TransitionValues tv = new TransitionValues();
        copyToValues(transitionValues, tv);
        transition.captureStartValues(tv);
        copyFromValues(tv, transitionValues);
    }

    /**
     * A null holder stays null rather than becoming empty platform values.
     */
    @Override
    public final Animator createAnimator(ViewGroup sceneRoot, TransitionHolder startValues, TransitionHolder endValues) {
        TransitionValues startV = null;
        TransitionValues endV = null;
        if (startValues != null) {
            startV = new TransitionValues();
            copyToValues(startValues, startV);
        }
        if (endValues != null) {
            endV = new TransitionValues();
            copyToValues(endValues, endV);
        }
        return transition.createAnimator(sceneRoot, startV, endV);
    }

    @Override
    public final TransitionRef excludeChildren(View target, boolean exclude) {
        transition.excludeChildren(target, exclude);
        return this;
    }

    @Override
    public final TransitionRef excludeChildren(int targetId, boolean exclude) {
        transition.excludeChildren(targetId, exclude);
        return this;
    }

    @Override
    public final TransitionRef excludeChildren(Class type, boolean exclude) {
        transition.excludeChildren(type, exclude);
        return this;
    }

    @Override
    public final TransitionRef excludeTarget(View target, boolean exclude) {
        transition.excludeTarget(target, exclude);
        return this;
    }

    @Override
    public final TransitionRef excludeTarget(int targetId, boolean exclude) {
        transition.excludeTarget(targetId, exclude);
        return this;
    }

    @Override
    public final TransitionRef excludeTarget(Class type, boolean exclude) {
        transition.excludeTarget(type, exclude);
        return this;
    }

    /**
     * The getters return the platform transition's values as they are.
     */
    @Override
    public final long getDuration() {
        return transition.getDuration();
    }

    @Override
    public final TransitionRef setDuration(long duration) {
        transition.setDuration(duration);
        return this;
    }

    @Override
    public final TimeInterpolator getInterpolator() {
        return transition.getInterpolator();
    }

    @Override
    public final TransitionRef setInterpolator(TimeInterpolator interpolator) {
        transition.setInterpolator(interpolator);
        return this;
    }

    @Override
    public final String getName() {
        return transition.getName();
    }

    @Override
    public final long getStartDelay() {
        return transition.getStartDelay();
    }

    @Override
    public final TransitionRef setStartDelay(long startDelay) {
        transition.setStartDelay(startDelay);
        return this;
    }

    @Override
    public final List<Integer> getTargetIds() {
        return transition.getTargetIds();
    }

    @Override
    public final List<View> getTargets() {
        return transition.getTargets();
    }

    @Override
    public final String[] getTransitionProperties() {
        return transition.getTransitionProperties();
    }

    /**
     * Always returns a holder, which stays empty when the platform transition has no values for
     * the view.
     */
    @Override
    public final TransitionHolder getTransitionValues(View view, boolean start) {
        TransitionHolder out = new TransitionHolder();
        TransitionValues in = transition.getTransitionValues(view, start);
        copyFromValues(in, out);
        return out;
    }

    @Override
    public final TransitionRef removeTarget(View target) {
        transition.removeTarget(target);
        return this;
    }

    /**
     * Ignores ids of 0 or less. Integer.valueOf makes remove use its object overload, so the id
     * value is removed rather than the element at that index; e.g. id 5 removes the entry 5, not
     * the sixth element.
     */
    @Override
    public TransitionRef removeTarget(int targetId) {
        if (targetId > 0) {
            transition.getTargetIds().remove(Integer.valueOf(targetId));
        }
        return this;
    }

    @Override
    public String toString() {
        return transition.toString();
    }

    /**
     * The single platform listener registered by addListener; it holds the contracts in the order
     * they were added.
     */
    final class TransitionListenerList implements Transition.TransitionListener {
        final ArrayList<TransitionContract> listeners = new ArrayList<TransitionContract>();


        @Override
        public final void onTransitionStart(Transition transition) {
            for (TransitionContract contract : listeners) {
            }
        }

        @Override
        public final void onTransitionEnd(Transition transition) {
            for (TransitionContract contract : listeners) {
            }
        }

        @Override
        public final void onTransitionCancel(Transition transition) {
            for (TransitionContract contract : listeners) {
            }
        }

        @Override
        public final void onTransitionPause(Transition transition) {
            for (TransitionContract contract : listeners) {
            }
        }

        @Override
        public final void onTransitionResume(Transition transition) {
            for (TransitionContract contract : listeners) {
            }
        }
    }


    /**
     * A platform Transition that hands capture and animator creation to a StateTransition,
     * converting values into holders and copying captured holder data back into the platform's
     * values.
     */
    static final class TransitionAdapter extends Transition {
        private StateTransition wrapped;

        public TransitionAdapter(StateTransition wrapped) {
            this.wrapped = wrapped;
        }

        /**
         * The copy back matters: the platform only sees what the StateTransition stored in the
         * holder once it has been merged into transitionValues.
         */
        @Override
        public final void captureStartValues(TransitionValues transitionValues) {

            TransitionHolder vv = new TransitionHolder();
            copyFromValues(transitionValues, vv);
            wrapped.captureStartValues(vv);
            copyToValues(vv, transitionValues);
        }

        @Override
        public final void captureEndValues(TransitionValues transitionValues) {

            TransitionHolder vv = new TransitionHolder();
            copyFromValues(transitionValues, vv);
            wrapped.captureEndValues(vv);
            copyToValues(vv, transitionValues);
        }

        @Override
        public final Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
            return wrapped.createAnimator(sceneRoot, toHolder(startValues), toHolder(endValues));
        }
    }
}
