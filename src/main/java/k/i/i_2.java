package k.i;

import java.util.Collections;
import java.util.List;

public class i_2 {
    /**
     * The one shared empty list.
     */
    public static final List b = Collections.emptyList();
}
