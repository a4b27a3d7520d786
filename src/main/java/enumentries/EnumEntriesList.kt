/*
 * Wraps an array of enum constants as a read-only serializable list, and answers membership and
 * index lookups from each constant's ordinal instead of scanning.
 */
package enumentries

import java.io.Serializable

internal class EnumEntriesList<T : Enum<T>>(private val entries: Array<T>) :
    AbstractList<T>(), EnumEntries<T>, Serializable {

    override fun get(index: Int): T {
        val size = entries.size
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        return entries[index]
    }
    override fun contains(element: T): Boolean {
        // The identity check rejects a constant whose ordinal falls on another slot or past the
        // array's end.
        return entries.getOrNull(element.ordinal) === element
    }
    override val size: Int get() = entries.size
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
