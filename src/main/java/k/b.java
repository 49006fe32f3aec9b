/*
 * Gives one value to a caller through getValue.
 */
package k;

/**
 * A value that may be computed on first use. The served kotlin.Lazy would also ask k.d for
 * isInitialized(), which it does not have.
 */
public interface b<T> {
    T getValue();
}
