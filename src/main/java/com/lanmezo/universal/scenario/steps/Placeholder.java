/*
 * Empty final class with no members, fields or methods declared.
 */
package com.lanmezo.universal.scenario.steps;

public final class Placeholder {
}
