package k;

/**
 * A value that may be computed on first use.
 */
public interface b<T> {
    T getValue();
}
