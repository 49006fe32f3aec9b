/*
 * Holds one static check that the k classes call with a parameter's name when that parameter is
 * null.
 */
package k.l.c;

/**
 * The null-parameter check of the k classes. The served kotlin-stdlib's Intrinsics, which the k
 * classes call for their other checks, keeps its form of this one private.
 */
public class g_2 {
    /**
     * Called when the argument of that name is null: always throws.
     */
    public static void a(String name) {
        // The thrown message names the parameter, so the stack trace shows which argument was
        // null.
        throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
