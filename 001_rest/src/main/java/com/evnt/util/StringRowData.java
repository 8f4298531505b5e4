/*
 * Splits one CSV line into text values with a single pass that tracks whether it is inside quotes,
 * and joins values back into a line that quotes where needed. get answers an empty string past the
 * end, so short rows read as blanks.
 */
package com.evnt.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of CSV data: its values as text. Read from a line (values in double quotes may hold the
 * separator, and "" stands for a quote) and written back as a comma-separated line.
 */
public class StringRowData {
    private final List<String> values = new ArrayList<>();

    public StringRowData(String line, char separator) {
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                // Inside quotes a doubled quote gives one quote and skips the second one: a""b
                // inside quotes becomes a"b.
                if (c == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    value.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    value.append(c);
                }
            } else if (c == '"') {
                // A quote can open in the middle of a value: x"y,z"w reads as the single value
                // xy,zw.
                quoted = true;
            } else if (c == separator) {
                values.add(value.toString());
                value.setLength(0);
            } else {
                value.append(c);
            }
        }
        // The last value is added after the loop, so an empty line gives one empty value and a
        // trailing separator gives a final empty one.
        values.add(value.toString());
    }

    public StringRowData(Object[] values) {
        for (Object value : values) {
            // A null becomes an empty string, the same value get answers for a missing column.
            this.values.add(value == null ? "" : value.toString());
        }
    }

    public String get(int index) {
        return index < values.size() ? values.get(index) : "";
    }

    public int size() {
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (i > 0) {
                // Output always uses a comma, whatever separator the line was read with.
                line.append(',');
            }
            if (value.contains(",") || value.contains("\"") || value.contains("\n") || value.contains("\r")) {
                // Quoting example: Bolt, small is written as "Bolt, small", and a"b is written as
                // "a""b".
                line.append('"').append(value.replace("\"", "\"\"")).append('"');
            } else {
                line.append(value);
            }
        }
        return line.toString();
    }
}
