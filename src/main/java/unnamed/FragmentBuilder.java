package unnamed;

import android.os.Bundle;

/** Collects the arguments of a fragment of type F. */
public abstract class FragmentBuilder<B extends FragmentBuilder<B, F>, F> {
    public Bundle arguments = new Bundle();

    @SuppressWarnings("unchecked")
    public B withArguments(Bundle bundle) {
        arguments.putAll(bundle);
        return (B) this;
    }
}
