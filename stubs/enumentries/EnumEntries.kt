// Stand-in for Kotlin's EnumEntries list type (a read-only List), as the unreached enumentries/* code names it.
// Kotlin, not Java: a Java interface extending java.util.List would be a MutableList to Kotlin.
package enumentries

interface EnumEntries<E> : List<E>
