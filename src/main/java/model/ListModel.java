/*
 * Ordered container of the value tree. Elements are expected to be FlagValues, but deepCopy,
 * toPlist and writeJson go through raw ArrayList access and wrap, so boxed Java numbers in items
 * are still written out correctly.
 */
package model;

import com.dd.plist.NSArray;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

// An ordered list of values (plist array / JSON array); items may also hold boxed Java numbers.
public class ListModel extends FlagValue {
    public ArrayList<FlagValue> items;

    public ListModel() {
        items = new ArrayList<>();
    }

    public ListModel(int capacity) {
        items = new ArrayList<>(capacity);
    }

    public ListModel(FlagValue... values) {
        items = new ArrayList<>(Arrays.asList(values));
    }

    public FlagValue get(int index) {
        return items.get(index);
    }

    public Dictionary getObject(int index) {
        // Throws ClassCastException when the element is not a Dictionary.
        return (Dictionary) items.get(index);
    }

    public FlagValue getLast() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public void add(FlagValue value) {
        items.add(value);
    }

    public void remove(int index) {
        items.remove(index);
    }

    /**
     * Removes the first equal element; text values match by text. An int argument selects
     * remove(int index) instead.
     */
    public void remove(Object value) {
        items.remove(value);
    }

    public void clear() {
        items.clear();
    }

    // Sorts dictionaries by the value under key: dates and numbers by value, others by text; missing first.
    public void sortBy(final boolean ascending, final String key) {
        // Every element is cast to Dictionary, so a list holding anything else throws here.
        Collections.sort(items, (x, y) -> {
            FlagValue a = ((Dictionary) x).get(key), b = ((Dictionary) y).get(key);
            int c;
            // With ascending order, a missing key sorts first. Mixed types compare by text, so the
            // number 10 comes before the text "9".
            if (a == null || b == null) c = a == b ? 0 : a == null ? -1 : 1;
            else if (a instanceof DateValue && b instanceof DateValue) c = ((DateValue) a).date.compareTo(((DateValue) b).date);
            else if (a instanceof NumberValue && b instanceof NumberValue) c = Double.compare(((NumberValue) a).doubleValue, ((NumberValue) b).doubleValue);
            else c = a.toString().compareToIgnoreCase(b.toString());
            // Descending order negates the result, which moves missing keys to the end.
            return ascending ? c : -c;
        });
    }

    @Override
    public ListModel deepCopy() {
        ListModel l = new ListModel(items.size());
        // copy passes non-tree values through, so raw boxed numbers are shared with the original.
        for (Object o : items) ((ArrayList) l.items).add(copy(o));
        return l;
    }

    @Override
    public NSObject toPlist() {
        NSObject[] a = new NSObject[items.size()];
        for (int i = 0; i < a.length; i++) a[i] = wrap(((ArrayList) items).get(i)).toPlist();
        return new NSArray(a);
    }

    @Override
    void writeJson(StringBuilder sb) {
        char sep = '[';
        for (Object o : items) {
            sb.append(sep);
            sep = ',';
            wrap(o).writeJson(sb);
        }
        // An empty list leaves sep at '[' and is written as "[]".
        sb.append(sep == '[' ? "[]" : "]");
    }

    @Override
    public String toString() {
        return serialize();
    }
}
