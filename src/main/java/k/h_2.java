package k;

public final class h_2 {
    public static final boolean a;

    static {
        Class type = h_2.class;
        // Read once, during class initialization. It does not change afterwards.
        a = type.desiredAssertionStatus();
    }
}
