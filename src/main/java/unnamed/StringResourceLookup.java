/*
 * Looks up string resources by name within the package that owns the id in ResourceIds.Strings.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

public final class StringResourceLookup
{
    private final Resources resources;
    private final String packageName;

    public StringResourceLookup(Context context)
    {
        Preconditions.checkNotNull(context);
        resources = context.getResources();
        packageName = resources.getResourcePackageName(ResourceIds.Strings.common_google_play_services_unknown_issue);
    }

    public final String getStringByName(String name)
    {
        int identifier = resources.getIdentifier(name, "string", packageName);
        // getIdentifier gives 0 for an unknown name, and that case returns null rather than
        // throwing.
        return identifier != 0 ? resources.getString(identifier) : null;
    }
}
