package net.midanex.sdk.event.presence;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class PresenceRequestEvent {

    private final boolean isRoster;

    /**
     * Filled with a copy of the caller's map, so later changes to that map do not show here.
     * values() hands out this same internal map.
     */
    @NonNull private final Map<String, Integer> values = new HashMap<>();

    public PresenceRequestEvent(@NonNull final Map<String, Integer> values, final boolean isRoster) {
        this.values.putAll(values);
        this.isRoster = isRoster;
    }

    /**
     * Builds text like "{a→1, b→2}". Entry order follows HashMap iteration, so it is not
     * guaranteed. 16 chars per entry is only an initial capacity; the builder grows past it.
     */
    private String mapToString() {
        final Set<Map.Entry<String, Integer>> entrySet = this.values.entrySet();
        final StringBuilder stringBuilder = new StringBuilder(entrySet.size() * 16).append("{");
        boolean first = true;
        for (final Map.Entry<String, Integer> entry : entrySet) {
            if (first) {
                first = false;
            } else { stringBuilder.append(", "); }
            stringBuilder.append(entry.getKey()).append('→').append(entry.getValue());
        }
        return stringBuilder.append("}").toString();
    }

    /**
     * Check whether an unique id exists in values or not
     *
     * @param uid unique id
     * @return boolean indicator whether uid exists in values or not
     */
    public final boolean contains(final String uid) {
        return this.values.containsKey(uid);
    }

    /**
     * Get presence status for a unique id if it is in values
     *
     * @param uid          unique id
     * @param defaultValue default presence status if uid isn't in values
     * @return presence status
     */
    public final int get(final String uid, final int defaultValue) {
        // The containsKey check makes an absent uid return defaultValue. A present key is unboxed
        // to int, so the map must not hold null values.
        return this.values.containsKey(uid) ? this.values.get(uid) : defaultValue;
    }

    /**
     * Check whether a presence list is roster presence list or not
     *
     * @return true if it is roster presence, false otherwise
     */
    public boolean isRoster() {
        return this.isRoster;
    }

    @Override
    public String toString() {
        return "PresenceRequestEvent{" + "values=" + mapToString() + ", isRoster=" + this.isRoster + '}';
    }

    /**
     * The map containing user unique id mapping with corresponding presence statuses
     *
     * @return presence status map
     */
    @NonNull
    public Map<String, Integer> values() {
        return this.values;
    }
}
