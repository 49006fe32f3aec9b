/*
 * Static helpers that copy elements from an Iterable or Collection into lists. The two-argument a
 * appends every element to a given collection and returns that collection. The one-argument
 * Iterable a picks a list by size, and the Collection a always makes a fresh ArrayList. Each
 * throws when its argument is null.
 */
package k.i;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

public class g_2 extends e {
    /**
     * Appends in iteration order, keeps any existing contents, and returns destination itself, not
     * a copy.
     */
    public static final <T, C extends Collection<? super T>> C a(Iterable<? extends T> iterable,
                                                               C destination) {
        if (iterable == null) {
            k.l.c.g_2.a("$this$toCollection");
            throw null;
        } else if (destination == null) {
            k.l.c.g_2.a("destination");
            throw null;
        } else {
            Iterator<? extends T> iterator = iterable.iterator();
            while (iterator.hasNext()) {
                T item = iterator.next();
                destination.add(item);
            }
            return destination;
        }
    }

    public static final <T> List<T> a(Iterable<? extends T> iterable) {
        if (iterable == null) {
            k.l.c.g_2.a("$this$toList");
            throw null;
        } else {
            // For a Collection, size decides: 0 gives the shared EmptyList, 1 a single-element
            // list, and more a fresh ArrayList; e.g. a three-element Set becomes an ArrayList of
            // those three in iteration order.
            boolean isCollection = iterable instanceof Collection;
            if (isCollection) {
                Collection collection = (Collection) iterable;

                int sizeCase;
                switch (collection.size()) {
                    case 0:
                        sizeCase = 0;
                        break;
                    case 1:
                        sizeCase = 1;
                        break;
                    default:
                        sizeCase = -1;
                }

                List list;
                List result;
                pickResult:
                {
                    switch (sizeCase) {
                        case 0:
                            result = EmptyList.INSTANCE;
                            break;
                        case 1:
                            // For a List, get(0) reads the element directly; any other one-element
                            // collection goes through its iterator.
                            if (iterable instanceof List) {
                                list = (List) iterable;
                                result = CollectionsKt.listOf(list.get(0));
                                break pickResult;
                            }

                            result = CollectionsKt.listOf(iterable.iterator().next());
                            break;
                        default:
                            // Resolves to the Collection overload below, so this result is a new
                            // mutable ArrayList that optimizeReadOnlyList never sees.
                            result = a((Collection) iterable);
                    }
                }

                list = result;
                return list;
            } else {
                isCollection = iterable instanceof Collection;
                List list;
                if (isCollection) {
                    list = a((Collection) iterable);
                } else {
                    // A plain Iterable is drained into a new ArrayList, and that copy is passed to
                    // CollectionsKt.optimizeReadOnlyList.
                    ArrayList arrayList = new ArrayList();
                    a(iterable, (Collection) arrayList);
                    list = arrayList;
                }

                // optimizeReadOnlyList turns an empty copy into the empty list and a one-element
                // copy into a single-element list, and otherwise returns the copy unchanged.
                return CollectionsKt.optimizeReadOnlyList(list);
            }
        }
    }

    public static final <T> List<T> a(Collection<? extends T> collection) {
        if (collection == null) {
            k.l.c.g_2.a("$this$toMutableList");
            throw null;
        } else {
            // Shallow copy: the list is independent afterwards, but the element objects themselves
            // are shared.
            return new ArrayList(collection);
        }
    }
}
