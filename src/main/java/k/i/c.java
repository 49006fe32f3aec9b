package k.i;

/**
 * The root of the collection helpers k.i.d, k.i.e and k.i.g_2.
 */
public class c {
}
