package com.lanmezo.universal.internal.api;

/**
 * Presence values the user publishes; the engine takes the ordinal.
 */
public enum Presence {
    OFFLINE,
    ONLINE,
    BUSY,
    AWAY
}
