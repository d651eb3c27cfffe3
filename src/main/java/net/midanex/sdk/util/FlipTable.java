/*
 * Formats a header row and data rows as a bordered text table. of() first measures each column as
 * its longest cell, then writes a border, the headers, a border, the rows and a closing border.
 */
package net.midanex.sdk.util;

import androidx.annotation.NonNull;

/**
 * Renders rows of text as a plain text table with a header line.
 */
public final class FlipTable {

    private FlipTable() {
    }

    @NonNull
    public static String of(@NonNull String[] headers, @NonNull String[][] rows) {
        // The column count comes from headers alone. Cells beyond it are ignored, and short rows
        // are padded with empty cells. A null cell prints as "null" and counts as 4 wide.
        int[] widths = new int[headers.length];
        for (int i = 0; i < headers.length; i++) widths[i] = headers[i].length();
        for (String[] row : rows) {
            for (int i = 0; i < row.length && i < widths.length; i++) widths[i] = Math.max(widths[i], String.valueOf(row[i]).length());
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder border = new StringBuilder("+");
        // Each dash run is width + 2 to cover one space of padding on each side; widths {2, 5}
        // give "+----+-------+".
        for (int width : widths) border.append(repeat('-', width + 2)).append('+');
        sb.append(border).append('\n');
        appendRow(sb, headers, widths);
        sb.append(border).append('\n');
        for (String[] row : rows) appendRow(sb, row, widths);
        sb.append(border).append('\n');
        return sb.toString();
    }

    private static void appendRow(StringBuilder sb, String[] cells, int[] widths) {
        sb.append('|');
        for (int i = 0; i < widths.length; i++) {
            String cell = i < cells.length ? String.valueOf(cells[i]) : "";
            // widths[i] - cell.length() is never negative, because every width was widened to its
            // column's longest cell.
            sb.append(' ').append(cell).append(repeat(' ', widths[i] - cell.length())).append(" |");
        }
        sb.append('\n');
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) sb.append(c);
        return sb.toString();
    }
}
