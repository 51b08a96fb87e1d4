/*
 * An immutable record, except for immediate, made only through its three factories. They set type
 * to "event", "session" or "duration", with name and tags left null for the last two.
 */
package app.device;

import java.util.Map;

/** One recorded item: an event with its count and tags, a session start, or a session length. */
public class CacheEntry {
    public final String type;
    public final String name;
    /**
     * The meaning depends on type: an event's count, a session's start in epoch milliseconds, or a
     * duration in seconds.
     */
    public final long value;
    public final Map<String, String> tags;
    public boolean immediate;

    private CacheEntry(String type, String name, long value, Map<String, String> tags) {
        this.type = type;
        this.name = name;
        this.value = value;
        this.tags = tags;
    }

    public static CacheEntry newEvent(String name, long count, Map<String, String> tags) {
        return new CacheEntry("event", name, count, tags);
    }

    public static CacheEntry newSession() {
        return new CacheEntry("session", null, System.currentTimeMillis(), null);
    }

    public static CacheEntry sessionLength(long seconds) {
        return new CacheEntry("duration", null, seconds, null);
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }
}
