/*
 * Declares an empty final class that has no fields or methods.
 */
package com.lanmezo.universal.agent;

public final class AgentMarkerTwo {
}
