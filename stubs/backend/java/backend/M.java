// Part of the backend stand-in (see BackendServer): a JSON object as an ordered map, with
// lenient readers for request values (Gson sends numbers as 12 or 12.0, forms send strings).
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class M extends LinkedHashMap<String, Object> {
    M p(String k, Object v) {
        put(k, v);
        return this;
    }

    String s(String k) {
        Object v = get(k);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : String.valueOf(v);
    }

    String s(String k, String def) {
        String v = s(k);
        return v == null || v.isEmpty() ? def : v;
    }

    double d(String k) {
        Object v = get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    long l(String k) { return (long) d(k); }

    int i(String k) { return (int) d(k); }

    boolean b(String k) {
        Object v = get(k);
        return v instanceof Boolean ? (Boolean) v : "true".equals(String.valueOf(v)) || d(k) != 0;
    }

    M m(String k) { return of(get(k)); }

    List<M> list(String k) {
        List<M> out = new ArrayList<>();
        if (get(k) instanceof List) for (Object o : (List<?>) get(k)) out.add(of(o));
        return out;
    }

    M copy() {
        M c = new M();
        c.putAll(this);
        return c;
    }

    @SuppressWarnings("unchecked")
    static M of(Object o) {
        if (o instanceof M) return (M) o;
        M m = new M();
        if (o instanceof Map) m.putAll((Map<String, Object>) o);
        return m;
    }
}
