/*
 * Records once, at class load, whether Java assertions are enabled for this class.
 */
package k;

public final class h_2 {
    public static final boolean a;

    static {
        a = h_2.class.desiredAssertionStatus();
    }
}
