/*
 * Adds no members of its own; g_2 extends it.
 */
package k.i;

public class e extends d {
}
