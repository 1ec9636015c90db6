package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps key-value pairs up to a total size, evicting the least recently accessed entries first and
 * reporting each one through onEntryEvicted. Subclasses can weigh entries through getSize.
 */
public class LruCache<T, Y> {

    public final LinkedHashMap<T, Y> map;
    /**
     * size 一般情况下， LruCache 中每个条目占用一个单位大小，唯一的例外情况是，当开发者选择重写
     * {@link #getSize(Object)}}方法来重新定义条目大小时。<p>
     * */
    public int size;
    private final int initialSize;
    private int maxSize;

    public LruCache(int size) {
        // The true flag orders the map by access, so its first entry is always the least recently
        // used one.
        this.map = new LinkedHashMap<>(100, 0.75f, true);
        this.initialSize = size;
        this.size = 0;
        this.maxSize = initialSize;
    }

    public int getSize(Y item) {
        return 1;
    }

    public void onEntryEvicted(T key, Y value) {
    }

    public final Y get(T key) {
        return this.map.get(key);
    }

    public final Y put(T key, Y value) {
        Y result = null;
        // An entry as large as the whole budget is never stored and is reported as evicted at
        // once. With maxSize 3 and unit sizes, adding a fourth key takes size to 4, and trimToSize
        // removes the oldest entry.
        if (getSize(value) >= this.maxSize) {
            onEntryEvicted(key, value);
        } else {
            result = this.map.put(key, value);
            if (value != null) {
                this.size += getSize(value);
            }
            if (result != null) {
                this.size -= getSize(result);
            }
            trimToSize(this.maxSize);
        }
        return result;
    }

    public final void clear() {
        trimToSize(0);
    }

    public final void trimToSize(int size) {
        while (this.size > size) {
            Map.Entry<T, Y> last = this.map.entrySet().iterator().next();
            Y toRemove = last.getValue();
            this.size -= getSize(toRemove);
            T key = last.getKey();
            this.map.remove(key);
            onEntryEvicted(key, toRemove);
        }
    }
}
