/*
 * Immutable, serialisable pair of two values with value-based equality. toString prints "(first,
 * second)", and hashCode and equals both use the two fields, treating null as an ordinary value;
 * e.g. ("a", null) prints "(a, null)".
 */
package k;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class c<A, B> implements Serializable {
    public final A b;
    public final B c;

    public c(A first, B second) {
        this.b = first;
        this.c = second;
    }

    public String toString() {
        return "(" + this.b + ", " + this.c + ")";
    }

    public int hashCode() {
        int firstHash = this.b != null ? this.b.hashCode()
                : 0;

        int secondHash;
        int scaled;
        computeSecond:
        {
            B second = this.c;
            scaled = firstHash * 31;
            if (second != null) {
                secondHash = second.hashCode();
                break computeSecond;
            }

            secondHash = 0;
        }

        // Yields 31 * hash(b) + hash(c), with null counting as 0; e.g. (null, null) hashes to 0.
        // The labelled block only selects secondHash.
        return scaled + secondHash;
    }

    /**
     * Equal when it is the same instance, or when both fields match under Intrinsics.areEqual.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof c) {
                c other = (c) obj;
                if (Intrinsics.areEqual(this.b, other.b) && Intrinsics.areEqual(this.c, other.c)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }
}
