/*
 * Helpers for equals and toString: a null-tolerant equality test, and a builder that collects
 * name=value pairs and renders them after the object's simple class name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ObjectHelper
{
    public final static class ToStringHelper
    {
        private final Object object;
        private final List<String> values;

        private ToStringHelper(Object object)
        {
            this.object = Preconditions.checkNotNull(object);
            values = new ArrayList<>();
        }

        /**
         * The value goes through String.valueOf, so null prints as "null"; for example, Foo with
         * a=1 and b=null renders Foo{a=1, b=null}.
         */
        public final ToStringHelper addValue(String name, Object value)
        {
            values.add(Preconditions.checkNotNull(name) + "=" + String.valueOf(value));
            return this;
        }

        @Override
        public final String toString()
        {
            StringBuilder builder = new StringBuilder(100).append(object.getClass().getSimpleName()).append('{');
            for (int i = 0, size = values.size(); i < size; i++)
            {
                builder.append(values.get(i));
                // A comma goes only between entries; with none added the result is Foo{}.
                if (i < size - 1)
                {
                    builder.append(", ");
                }
            }
            return builder.append('}')
                    .toString();
        }
    }

    public static boolean equal(Object a, Object b)
    {
        // The same reference, including both being null, counts as equal; otherwise a null a gives
        // false and a non-null a decides through its own equals.
        return a == b || (a != null && a.equals(b));
    }

    public static ToStringHelper toStringHelper(Object self)
    {
        return new ToStringHelper(self);
    }
}
