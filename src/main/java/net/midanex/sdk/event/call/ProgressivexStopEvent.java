package net.midanex.sdk.event.call;

/**
 * The remote side stopped sending still pictures.
 */
public final class ProgressivexStopEvent {
}
