/*
 * Runs an initializer on the first getValue and caches the result, using double-checked locking.
 * Field c holds a sentinel until a value is stored; the volatile read lets later callers skip the
 * lock. Once the value is set, the initializer reference is cleared so whatever it captured can be
 * collected.
 */
package k;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class d<T> implements b<T>, Serializable {
    // Holds UNINITIALIZED_VALUE.INSTANCE until the value has been computed.
    public volatile Object c;
    public Function0<? extends T> b;

    public final Object d;

    public d(Function0<? extends T> initializer, Object lock, int flags) {
        // A set 2-bit in flags means the lock argument was left out; the instance itself is used then.
        if ((flags & 2) != 0) {
            lock = null;
        }

        if (initializer != null) {
            this.b = initializer;
            this.c = UNINITIALIZED_VALUE.INSTANCE;
            this.d = lock != null ? lock : this;
        } else {
            // A null initializer is refused and construction ends with an exception.
            k.l.c.g_2.a("initializer");
            throw null;
        }
    }

    public String toString() {
        // Reading the text never triggers initialization.
        return this.c != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public T getValue() {
        Object value = this.c;
        if (value == UNINITIALIZED_VALUE.INSTANCE) {
            synchronized (this.d) {
                // Re-read under the lock because another thread may have stored the value while
                // this one waited, and the initializer must not run twice.
                value = this.c;
                if (value == UNINITIALIZED_VALUE.INSTANCE) {
                    Function0<? extends T> initializer = this.b;
                    if (initializer == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // If invoke throws, c keeps the sentinel and b is kept, so a later getValue
                    // tries again.
                    value = initializer.invoke();
                    this.c = value;
                    // Cleared only after c is set, so the null check above is reached only while c
                    // still holds the sentinel.
                    this.b = null;
                }
            }
        }
        return (T) value;
    }
}
