package k;

import java.io.Serializable;

public final class d<T> implements b<T>, Serializable {
    // Holds f_2.a until the value has been computed.
    public volatile Object c;
    public k.l.b.a<? extends T> b;

    public final Object d;

    public d(k.l.b.a<? extends T> initializer, Object lock, int flags) {
        // A set 2-bit in flags means the lock argument was left out; the instance itself is used then.
        if ((flags & 2) != 0) {
            lock = null;
        }

        if (initializer != null) {
            this.b = initializer;
            this.c = f_2.a;
            // Falls back to this instance as the monitor when no lock is given.
            this.d = lock != null ? lock : (Object) this;
        } else {
            k.l.c.g_2.a("initializer");
            throw null;
        }
    }

    public String toString() {
        // Never triggers the computation. Before it runs, this returns a fixed message.
        return this.c != f_2.a ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public T getValue() {
        Object value = this.c;
        // This read is unlocked. Because c is volatile, a computed value is seen fully written.
        if (value == f_2.a) {
            synchronized (this.d) {
                value = this.c;
                // Re-checked under the lock so that only one thread ever runs the initializer.
                if (value == f_2.a) {
                    k.l.b.a<? extends T> initializer = this.b;
                    if (initializer == null) {
                        k.l.c.g_2.a();
                        throw null;
                    }

                    value = initializer.a();
                    // The value is stored before the initializer is dropped. Any later reader
                    // finds c set and never touches b.
                    this.c = value;
                    this.b = null;
                }
            }
        }
        return (T) value;
    }
}
