package h.e.b.b.x;

import java.util.Collections;
import java.util.List;

import k.i.i_2;

public class v {
    /**
     * A read-only list of that one element.
     */
    public static <T> List<T> a(T element) {
        return Collections.singletonList(element);
    }

    /**
     * The shared empty list for no element, a one-element list for one, else the list itself.
     */
    public static <T> List<T> a(List<T> list) {
        switch (list.size()) {
            case 0:
                return i_2.b;
            case 1:
                return a(list.get(0));
            default:
                return list;
        }
    }
}
