/*
 * Joins two string-and-int pairs, in the order s1, i, s2, i2, into one string using a presized
 * StringBuilder.
 */
package strings;

public final class StringConcat {
    public static String concatParts(int capacity, String s1, int i, String s2, int i2) {
        StringBuilder stringBuilder = new StringBuilder(capacity);
        stringBuilder.append(s1);
        stringBuilder.append(i);
        stringBuilder.append(s2);
        stringBuilder.append(i2);
        return stringBuilder.toString();
    }
}
