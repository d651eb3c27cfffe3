/*
 * Declares an empty final class that has no fields or methods.
 */
package com.lanmezo.universal.agent.registration;

public final class RegistrationMarkerTwo {
}
