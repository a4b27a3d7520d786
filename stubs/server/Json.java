// Stands in for the app's servers: the local server's tiny JSON reader and writer (maps, lists, strings, numbers, booleans).
package server;

import java.util.*;

final class Json {
    private final String text;
    private int pos;

    private Json(String text) { this.text = text; }

    static Object parse(String text) {
        Json p = new Json(text);
        Object v = p.value();
        p.ws();
        if (p.pos != text.length()) throw new IllegalArgumentException("trailing data at " + p.pos);
        return v;
    }

    private void ws() { while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++; }

    private Object value() {
        ws();
        char c = text.charAt(pos);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            pos++; ws();
            if (text.charAt(pos) == '}') { pos++; return m; }
            do { ws(); String k = string(); ws(); expect(':'); m.put(k, value()); ws(); } while (text.charAt(pos++) == ',');
            if (text.charAt(pos - 1) != '}') throw new IllegalArgumentException("} expected at " + pos);
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            pos++; ws();
            if (text.charAt(pos) == ']') { pos++; return l; }
            do { l.add(value()); ws(); } while (text.charAt(pos++) == ',');
            if (text.charAt(pos - 1) != ']') throw new IllegalArgumentException("] expected at " + pos);
            return l;
        }
        if (c == '"') return string();
        for (String w : new String[] {"true", "false", "null"})
            if (text.startsWith(w, pos)) { pos += w.length(); return w.equals("null") ? null : Boolean.valueOf(w.equals("true")); }
        int st = pos;
        while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
        String n = text.substring(st, pos);
        if (n.isEmpty()) throw new IllegalArgumentException("value expected at " + st);
        return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
    }

    private void expect(char c) { if (text.charAt(pos++) != c) throw new IllegalArgumentException(c + " expected at " + (pos - 1)); }

    private String string() {
        expect('"');
        StringBuilder b = new StringBuilder();
        for (char c; (c = text.charAt(pos++)) != '"'; ) {
            if (c != '\\') { b.append(c); continue; }
            c = text.charAt(pos++);
            if (c == 'u') { b.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; }
            else b.append(c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c);
        }
        return b.toString();
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null || v instanceof Boolean) b.append(v);
        else if (v instanceof Number) {
            double d = ((Number) v).doubleValue();
            b.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
        } else if (v instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            for (Object o : (List<?>) v) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(b, o);
            }
            b.append(']');
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
