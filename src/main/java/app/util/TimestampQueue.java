/*
 * A deque of timestamps (or back callbacks), oldest first, whose live size is kept in count.
 */
package app.util;

import java.util.ArrayList;

public final class TimestampQueue extends ArrayList<Object> {
    public int count;

    public final Object first() {
        return get(0);
    }

    public final Object removeFirst() {
        count--;
        return remove(0);
    }

    public final void addLast(Object value) {
        add(value);
        count = size();
    }
}
