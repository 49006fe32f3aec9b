package k.l.b;

/**
 * A function of no arguments: the initializer of a lazy value.
 */
public interface a<R> {
    R a();
}
