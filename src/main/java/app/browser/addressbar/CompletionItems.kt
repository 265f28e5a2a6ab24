/*
 * Models the address bar's completion rows as subclasses of BaseCompletionItem, and
 * CompletionViewTypes maps each subclass to a fixed view type number for a list adapter.
 */
package app.browser.addressbar

/** A row of the address bar's completion list; text is its first line. */
open class BaseCompletionItem(val text: String)

/** A suggested search word. */
class WordCompletionItem(text: String) : BaseCompletionItem(text)

/** A suggested page: its title and address. */
class UrlCompletionItem(title: String, val url: String) : BaseCompletionItem(title)

/** The web address found on the clipboard; text is the row's label, content the address. */
class PasteCompletionItem(text: String, val content: String) : BaseCompletionItem(text)

/** The list's view types, one per kind of item. */
object CompletionViewTypes {
    @JvmStatic
    fun typeOf(item: BaseCompletionItem): Int {
        // A plain BaseCompletionItem, which the open class allows, falls to 3.
        return when (item) {
            is WordCompletionItem -> 0
            is UrlCompletionItem -> 1
            is PasteCompletionItem -> 2
            else -> 3
        }
    }

    @JvmStatic
    fun count(): Int {
        // Must stay one more than the largest number typeOf returns, since a list adapter needs
        // view types in 0 until count.
        return 4
    }
}

/** What the address field holds. */
enum class InputType {
    HAS_NOTHING, HAS_URL, HAS_WORDS
}

/** INPUT while the user edits, SHOW while a page is shown; UNKNOWN before the first change. */
enum class BarState {
    UNKNOWN, INPUT, SHOW
}
