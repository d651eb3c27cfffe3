/*
 * Regular-expression forms for each kind of identifier or name, each with a flag saying whether
 * null is accepted. isValid tests a whole value against its form.
 */
package net.midanex.sdk.util;

import androidx.annotation.Nullable;

import java.util.regex.Pattern;

/**
 * The forms the engine accepts for the identifiers and names it is given.
 */
public enum Input {
    UID("[\\w\\-.@+:]{1,256}", false),
    HASH("[\\w\\-]{1,256}", false),
    APP_ID("[\\w\\-.]{1,256}", false),
    /**
     * DISPLAY_NAME alone accepts null and the empty string; every other form needs at least one
     * character.
     */
    DISPLAY_NAME("[^\\p{Cntrl}]{0,256}", true),
    TOKEN("\\S{1,4096}", false),
    SUFFIX("[a-zA-Z0-9]{1,64}", false);

    private final Pattern pattern;
    private final boolean nullable;

    Input(String regex, boolean nullable) {
        this.pattern = Pattern.compile(regex);
        this.nullable = nullable;
    }

    public boolean isValid(@Nullable String value) {
        // matches() needs the whole string to fit, so "ab c" fails UID because of its space.
        return value == null ? nullable : pattern.matcher(value).matches();
    }

    @Override
    public String toString() {
        return name() + (nullable ? " (null or " : " (") + pattern.pattern() + ")";
    }
}
