/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanmezo.pratik.repositories.media.di;

public final class MediaDiHelper {
}
