/*
 * Builds an explicit Intent for one activity class; the self-typed parameter B makes each extra
 * and flags call return the subclass type, so chains keep subclass methods. start launches through
 * the stored Context with options, and subclasses supply startForResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

/** Builds the intent of one activity class, with extras, and starts it. */
public abstract class IntentBuilderBase<B extends IntentBuilderBase<B>> {
    protected final Context context;
    public final Intent intent;
    /** Start options handed to startActivity. */
    protected Bundle options;

    protected IntentBuilderBase(Context context, Class<?> activity) {
        this.context = context;
        this.intent = new Intent(context, activity);
    }

    @SuppressWarnings("unchecked")
    public B extra(String name, int value) {
        intent.putExtra(name, value);
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B extra(String name, String value) {
        intent.putExtra(name, value);
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B extra(String name, Serializable value) {
        intent.putExtra(name, value);
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B flags(int flags) {
        // setFlags replaces any flags set earlier instead of adding to them.
        intent.setFlags(flags);
        return (B) this;
    }

    public StartedIntent start() {
        // options may still be null here, which startActivity takes as no options.
        context.startActivity(intent, options);
        return new StartedIntent(context);
    }

    public abstract StartedIntent startForResult(int requestCode);
}
