package k.l.c;

/**
 * Checks shared by the k classes.
 */
public class g_2 {
    /**
     * Called when the argument of that name is null: always throws.
     */
    public static void a(String name) {
        throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void a() {
        throw new NullPointerException();
    }

    /**
     * Equality where two nulls are equal.
     */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
