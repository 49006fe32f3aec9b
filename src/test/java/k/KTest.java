/*
 * Plain JUnit checks of c, d and g_2 from package k, run without Android. Each test fixes the
 * expected text, hash, equality, one-time computation, copying and null handling.
 */
package k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import k.i.g_2;

import org.junit.Test;

public class KTest {
    @Test
    public void pairTextHashAndEquality() {
        assertEquals("(1, x)", new c<>(1, "x").toString());
        // Integer hash codes are their own values, so the expected hash is 31 * 2 + 5 = 67.
        assertEquals(31 * Integer.valueOf(2).hashCode() + Integer.valueOf(5).hashCode(), new c<>(2, 5).hashCode());
        // Two nulls are expected to hash to 0.
        assertEquals(0, new c<>(null, null).hashCode());
        assertEquals(new c<>(null, "x"), new c<>(null, "x"));
        assertNotEquals(new c<>(1, "x"), new c<>(1, "y"));
    }

    @Test
    public void lazyValueIsComputedOnce() {
        AtomicInteger runs = new AtomicInteger();
        // The counter records how often the lambda runs; two getValue calls and a toString must
        // leave it at 1.
        d<String> lazy = new d<>(() -> "value" + runs.incrementAndGet(), null, 2);
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        assertEquals("value1", lazy.getValue());
        assertEquals("value1", lazy.getValue());
        assertEquals("value1", lazy.toString());
        assertEquals(1, runs.get());
        assertThrows(NullPointerException.class, () -> new d<String>(null, null, 0));
    }

    @Test
    public void toListToMutableListAndToCollection() {
        // The casts pick the Iterable overload over the Collection one; two different empty inputs
        // must give back the very same object.
        assertSame(g_2.a((Iterable<Object>) Collections.emptySet()), g_2.a((Iterable<Object>) new ArrayList<>()));
        assertEquals(Collections.singletonList("a"), g_2.a((Iterable<String>) new LinkedHashSet<>(Collections.singleton("a"))));
        // A one-element result must refuse add.
        assertThrows(UnsupportedOperationException.class, () -> g_2.a((Iterable<String>) Arrays.asList("a")).add("b"));
        List<String> source = new ArrayList<>(Arrays.asList("a", "b"));
        List<String> copy = g_2.a((Iterable<String>) source);
        // Adding to the source after the call must not change the copy.
        source.add("c");
        assertEquals(Arrays.asList("a", "b"), copy);
        // A lambda Iterable is not a Collection, so this case covers plain iterables.
        Iterable<String> plain = () -> Arrays.asList("x", "y").iterator();
        assertEquals(Arrays.asList("x", "y"), g_2.a(plain));
        // The Collection overload must return a new object, not its own argument.
        assertNotSame(source, g_2.a((java.util.Collection<String>) source));
        // The two-argument form must keep duplicates and their order.
        assertEquals(Arrays.asList("a", "a"), g_2.a(Arrays.asList("a", "a"), new ArrayList<>()));
        assertThrows(NullPointerException.class, () -> g_2.a((Iterable<String>) null));
    }
}
