package unnamed;

/** Kinds of vendor SIM calls that SimInfoLoader tries by reflection. */
public final class SimApiTypes {
    public static final class MethodType {
        public static final int OPERATOR_CODE = 1;
        public static final int SUBSCRIBER_ID = 2;
    }
}
