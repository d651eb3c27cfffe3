/*
 * Empty final class with no members, so it holds no behaviour.
 */
package com.lanmezo.extras.qos;

public final class QosMarker {
}
