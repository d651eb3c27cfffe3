/*
 * Wraps a single char in a new, growable StringBuilder for further appending.
 */
package chars;

public final class CharBuilder {
    public static StringBuilder fromChar(char c) {
        StringBuilder sb = new StringBuilder();
        sb.append(c);
        return sb;
    }
}
