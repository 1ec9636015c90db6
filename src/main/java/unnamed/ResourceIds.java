/*
 * Holds one string resource id, which StringResourceLookup uses to find its resource package.
 */
package unnamed;

public final class ResourceIds
{
    /**
     * String id resources.
     */
    public static final class Strings
    {
        public static final int common_google_play_services_unknown_issue = 2131230756;
    }
}
