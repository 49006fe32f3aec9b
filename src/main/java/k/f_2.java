package k;

/**
 * Its only instance, a, marks a lazy value that has not been computed yet.
 */
public final class f_2 {
    public static final f_2 a = new f_2();

    private f_2() {
    }
}
