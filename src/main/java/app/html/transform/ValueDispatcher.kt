/*
 * Runs an ordered chain of named operations over a jsoup Document, Elements, Element or TextNode,
 * a List or a String, each step being a key that names the operation and a string argument. The
 * applyMap, applyJsonArray and applyJsonObject entry points turn their input into a list of
 * NodeModel pairs and pass it to applyAll. applyAll sends each step through applyByType, which
 * picks a per-type when table by runtime type and maps the key onto a jsoup, Kotlin string or
 * Android call. Arguments with several fields are read as JSON through toJsonObject, and lists
 * through parseStringList; both yield an empty result on malformed input. Operations that change
 * the tree in place return the receiver, so the chain goes on from the same node.
 */
package app.html.transform

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import java.nio.charset.Charset
import java.util.regex.Pattern
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import org.jsoup.select.Elements
import org.json.JSONArray
import org.json.JSONObject

/**
 * A stateless singleton: no fields are shared between calls, and each step's result depends only
 * on the current value, the key and the argument.
 */
object ValueDispatcher {

    // Applies each key/value operation in turn; only results of a chainable type replace the current value.
    fun applyAll( element: Any,  list: List<NodeModel>): Any {
        var current = element
        for (node in list) {
            // Mutating operations such as empty or wrap hand back the same object, so current
            // keeps pointing at the changed node.
            val result = applyByType(current, node.key, node.value)
            // Results outside this set are discarded, so the next step still sees the previous
            // value: Boolean (hasClass, hasText), Int (length, childrenSize), Uri and Sequence are
            // dropped. For example, the steps select "a", hasClass "x", text "" end with the text
            // of the selected Elements. Document passes here because it extends Element. A Charset
            // is kept, but applyByType has no Charset branch, so every later step returns it
            // unchanged.
            if (result is Elements || result is Element || result is TextNode || result is Charset || result is List<*> || result is String) {

                    current = result

            }
        }
        // With an empty list, this is the original element.
        return current
    }


    /**
     * Steps run in the map's iteration order, so callers need an ordered map (such as a
     * LinkedHashMap) when order matters. Each key can appear only once, so the same operation
     * cannot be repeated through this entry point.
     */
    fun applyMap( element: Any,  map: Map<String, String>): Any {
        val nodes = mutableListOf<NodeModel>()
        for ((key, value) in map) {
            nodes.add(NodeModel(key, value))
        }
        return applyAll(element, nodes)
    }


    /**
     * Expects an array of objects such as [{"select":"a"},{"first":""},{"attr":"href"}]. Array
     * order fixes the step order, and because each object is separate, the same key can repeat
     * across objects.
     */
    fun applyJsonArray( element: Any,  jsonArray: JSONArray): Any {
        val nodes = mutableListOf<NodeModel>()
        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.optJSONObject(i)
            for (key in obj.keys()) {
                // optString turns non-string values into text (a number 2 becomes "2"), and JSON
                // null becomes "".
                val valueStr = obj.optString(key)
                nodes.add(NodeModel(key, valueStr))
            }
        }
        return applyAll(element, nodes)
    }


    /**
     * Step order follows jsonObject.keys(), and each key can appear once, so applyJsonArray is the
     * form for repeated or strictly ordered steps.
     */
    fun applyJsonObject( element: Any,  jsonObject: JSONObject): Any {
        val nodes = mutableListOf<NodeModel>()
        for (key in jsonObject.keys()) {
            val valueStr = jsonObject.optString(key)
            nodes.add(NodeModel(key, valueStr))
        }
        return applyAll(element, nodes)
    }


    // Picks the handler by the runtime type; unsupported types are returned unchanged.
    fun applyByType(element: Any, key: String, value: String): Any {
        // Document must be tested before Element, because Document extends Element; otherwise
        // body, head, title, location, charset, normalise and createElement would never be
        // reached. Elements extends ArrayList, so it must come before List<*> to reach the jsoup
        // table.
        return when (element) {
            is Document     -> applyElementMethod(element, key, value)
            is Elements  -> applyElementsMethod(element, key, value)
            is Element   -> applyHtmlElementMethod(element, key, value)
            is TextNode          -> applyNodeMethod(element, key, value)
            is List<*>          -> applyListMethod(element, key, value)
            is String          -> applyStringMethod(element, key, value)
            else -> element
        }
    }

    /**
     * Methods that take several fields read args as a JSON object; a missing field reads as ""
     * (optString) or 0 (optInt). Steps that return Int (length, count, codePointAt, toColorInt),
     * Uri or Sequence are dropped by applyAll's filter in a chain. The split variants return
     * List<String>, which chains into applyListMethod: "a,b,c" with split "," then get "1" gives
     * "b". Numeric args go through toInt, which throws NumberFormatException on non-digits.
     */
    fun applyStringMethod( element: String, method: String, args: String): Any {
        val value = element
        return when (method) {
            "splitToSequenceArray" -> value.splitToSequence(*parseStringList(args).toTypedArray())
            "replace" -> {
                // Example: args {"origin":"a","target":"o"} on "banana" gives "bonono"; all
                // occurrences are replaced.
                val origin = toJsonObject(args).optString("origin")
                val target = toJsonObject(args).optString("target")
                value.replace(origin, target)
            }
            "replaceRegex" -> {
                val origin = toJsonObject(args).optString("origin")
                // The target goes through Regex.replace, so $1 refers to a group: origin "(\\d+)"
                // with target "<$1>" on "a12" gives "a<12>".
                Regex(origin).replace(value, toJsonObject(args).optString("target"))

            }
            "splitRegex" -> Regex(args).split(value)
            "splitPattern" -> value.split(Pattern.compile(args))
            "substringBefore" -> {
                // An omitted missingDelimiterValue is "" rather than the input string, so "abc"
                // with delimiter "/" returns "". With the field present, "a/b/c" and "/" gives
                // "a".
                val delimiter = toJsonObject(args).optString("delimiter")
                val missingDelimiterValue = toJsonObject(args).optString("missingDelimiterValue")
                value.substringBefore(delimiter, missingDelimiterValue)
            }
            "substringBeforeLast" -> {
                // For "a/b/c" with delimiter "/", this gives "a/b", because the split is at the
                // last occurrence.
                val delimiter = toJsonObject(args).optString("delimiter")
                val missingDelimiterValue = toJsonObject(args).optString("missingDelimiterValue")
                value.substringBeforeLast(delimiter, missingDelimiterValue)
            }
            "substringAfter" -> {
                // For "a/b/c" with delimiter "/", this gives "b/c".
                val delimiter = toJsonObject(args).optString("delimiter")
                val missingDelimiterValue = toJsonObject(args).optString("missingDelimiterValue")
                value.substringAfter(delimiter, missingDelimiterValue)
            }
            "substringAfterLast" -> {
                // For "a/b/c" with delimiter "/", this gives "c".
                val delimiter = toJsonObject(args).optString("delimiter")
                val missingDelimiterValue = toJsonObject(args).optString("missingDelimiterValue")
                value.substringAfterLast(delimiter, missingDelimiterValue)
            }
            "removeSurrounding" -> value.removeSurrounding(args)
            "removeSurroundingPrefixSuffix" -> {
                // Both ends are removed only when the string has both the prefix and the suffix:
                // prefix "[" and suffix "]" turn "[x]" into "x" but leave "[x" as it is.
                val prefix = toJsonObject(args).optString("prefix")
                val suffix = toJsonObject(args).optString("suffix")
                value.removeSurrounding(prefix, suffix)
            }
            "removePrefix" -> value.removePrefix(args)
            "removeSuffix" -> value.removeSuffix(args)
            "replaceFirst" -> {
                // Only the first match changes: origin "a", target "o" on "banana" gives "bonana".
                val origin = toJsonObject(args).optString("origin")
                val target = toJsonObject(args).optString("target")
                value.replaceFirst(origin, target)
            }
            "replaceAfter" -> {
                // Everything after the first origin is replaced: "a=b=c" with origin "=" and
                // target "x" gives "a=x".
                val origin = toJsonObject(args).optString("origin")
                val target = toJsonObject(args).optString("target")
                value.replaceAfter(origin, target)
            }
            "replaceBefore" ->  {
                // Everything before the first origin is replaced: "a=b=c" with origin "=" and
                // target "x" gives "x=b=c".
                val origin = toJsonObject(args).optString("origin")
                val target = toJsonObject(args).optString("target")
                value.replaceBefore(origin, target)
            }
            "replaceAfterLast" ->  {
                // Splits at the last origin: "a=b=c" with origin "=" and target "x" gives "a=b=x".
                val origin = toJsonObject(args).optString("origin")
                val target = toJsonObject(args).optString("target")
                value.replaceAfterLast(origin, target)
            }
            "replaceBeforeLast" ->  {
                // Splits at the last origin: "a=b=c" with origin "=" and target "x" gives "x=c".
                val origin = toJsonObject(args).optString("origin")
                val target = toJsonObject(args).optString("target")
                value.replaceBeforeLast(origin, target)
            }
            "replaceIndent" ->  value.replaceIndent(toJsonObject(args).optString("origin"))
            "replaceIndentByMargin" ->  {
                // Here the origin field is the margin prefix to strip, not a search string; with
                // no origin field, an empty prefix is passed.
                val origin = toJsonObject(args).optString("origin")
                value.replaceIndentByMargin(origin)
            }

            "removeRange" -> {
                // The range is end-exclusive and both bounds default to 0: "abcdef" with
                // startIndex 1 and endIndex 3 gives "adef". Out-of-range bounds throw.
                val startIndex = toJsonObject(args).optInt("startIndex")
                val endIndex = toJsonObject(args).optInt("endIndex")

                value.removeRange(startIndex, endIndex).toString()
            }
            "removeChars" -> value.replace(args, "")
           "clearBlank" -> value.replace("\\s".toRegex(),"")
            "length" -> value.length
            "plus" -> value + args
            "format" -> value.format(*parseStringList(args).toTypedArray())
            "coerceAtLeast" -> value.coerceAtLeast(args)
            "coerceAtMost" -> value.coerceAtMost(args)
            "coerceIn" -> value.coerceIn(toJsonObject(args).optString("minimumValue"),toJsonObject(args).optString("maximumValue"))
            "codePointAt" -> value.codePointAt(args.toInt())


            "padEnd" -> value.padEnd(args.toInt())

            "padStart" -> value.padStart(args.toInt())
            "prependIndent" -> value.prependIndent()
            "prependIndentIndent" -> value.prependIndent(args)
            "repeat" -> value.repeat(args.toInt())

            "substringStartEnd" -> {
                // The range is end-exclusive: "hello" with 1 and 3 gives "el". A missing endIndex
                // becomes 0, which is below startIndex whenever startIndex is above 0.
                val startIndex = toJsonObject(args).optInt("startIndex")
                val endIndex = toJsonObject(args).optInt("endIndex")
                value.substring(startIndex,endIndex)
            }

            "substringStart" -> {
                // A missing startIndex is 0, so the whole string comes back.
                val startIndex = toJsonObject(args).optInt("startIndex")

                value.substring(startIndex)
            }

            "count" -> value.count()
            "take" -> value.take(args.toInt())
            "takeLast" -> value.takeLast(args.toInt())
            "drop" -> value.drop(args.toInt())
            "capitalize" -> value.capitalize()
            "decapitalize" -> value.decapitalize()
            "htmlEncode" -> TextUtils.htmlEncode(value)
            "intern" -> value.intern()
            "toLowerCase" -> value.toLowerCase()
            "toUpperCase" -> value.toUpperCase()
            "split" -> value.split(args)
            "splitToSequence" -> value.splitToSequence(args)
            "splitArray" -> value.split(*parseStringList(args).toTypedArray())

            "trim" -> value.trim()
            "toUri" -> Uri.parse(value)
            "toColorInt" -> Color.parseColor(value)
            "trimIndent" -> value.trimIndent()
            "trimMargin" -> value.trimMargin(args)
            "trimEnd" -> value.trimEnd()
            "trimStart" -> value.trimStart()

            "backgroundImg" -> CssUtils.INSTANCE.extractBackgroundImage(element)?:element
            "backgroundUrl" -> CssUtils.INSTANCE.extractInParentheses(element)?:element
            else -> element
        }
    }
    /**
     * get indexes with the argument as an integer; first and last throw on an empty list, and an
     * element that is null falls back to the list itself. toString gives the bracketed form, for
     * example "[a, b]".
     */
    fun applyListMethod( element: List<*>, method: String, args: String): Any {
        val value = element
        return when (method) {
            "get" -> value[args.toInt()] ?: element
            "first" -> value.first() ?: element
            "last" -> value.last() ?: element


            "toString" -> value.toString()

            else -> element
        }
    }

    /**
     * Accepts a JSON array text and turns each entry into a string, so "[\"a\",1]" yields
     * ["a","1"]; any input that is not a JSON array, such as "a,b", yields an empty list.
     * startIndex and endIndex play no part in the result.
     */
    fun parseStringList(str: String,startIndex: Int = 0,endIndex:String=""): ArrayList<String> {
        val result = arrayListOf<String>()
        try {
            val jsonarr: JSONArray = JSONArray(str)
            for (i in 0 until jsonarr.length()) result.add(jsonarr.opt(i).toString())

        } catch (_: Exception) {

        }
        return result
    }

    /**
     * With an empty argument, html, next, nextAll, prev and prevAll read; with a non-empty
     * argument they set or filter. Because of this TextUtils.isEmpty check, html cannot be set to
     * "" this way. Calls that change the tree (before, empty, wrap, toggleClass, unwrap, tagName)
     * return the same Elements, so the chain goes on from it. eq and get take an integer argument;
     * get returns a single Element and throws when the index is out of range.
     */
    fun applyElementsMethod( element: Elements, method: String, args: String): Any {
        val value = element
        return when (method) {
            "attr" ->  value.attr(args) ?: element
            "before" ->  { value.before(args); element }
            "empty" ->  { value.empty(); element }
            "eq" ->  value.eq(args.toInt()) ?: element
            "hasClass" ->  value.hasClass(args)
            "hasAttr" ->  value.hasAttr(args)
            "html" ->  if (TextUtils.isEmpty(args)) value.html() ?: element else { value.html(args); element }
            "toString" ->  value.toString()
            "text" ->  value.text() ?: element
            "wrap" ->  { value.wrap(args); element }
            "val" ->   value.`val`() ?: element


            "comments" ->  value.comments() ?: element
            "dataNodes" ->  value.dataNodes() ?: element
            "eachAttr" ->  value.eachAttr(args) ?: element
            "eachText" ->  value.eachText() ?: element
            "first" ->  value.first() ?: element
            "forms" ->  value.forms() ?: element
            "get" ->  value[args.toInt()] ?: element
            "hasText" ->  value.hasText()
            "last" ->  value.last() ?: element
            "next" ->  if (TextUtils.isEmpty(args)) value.next() ?: element else value.next(args) ?: element
            "nextAll" ->  if (TextUtils.isEmpty(args)) value.nextAll() ?: element else value.nextAll(args) ?: element
            "not" ->  value.not(args) ?: element
            "outerHtml" ->  value.outerHtml() ?: element
            "prev" ->  if (TextUtils.isEmpty(args)) value.prev() ?: element else value.prev(args) ?: element
            "prevAll" ->  if (TextUtils.isEmpty(args)) value.prevAll() ?: element else value.prevAll(args) ?: element
            "parents" ->  value.parents() ?: element
            "select" ->  value.select(args) ?: element
            "textNodes" ->  value.textNodes() ?: element
            "toggleClass" ->  { value.toggleClass(args); element }
            "unwrap" ->  { value.unwrap(); element }
            "tagName" ->  { value.tagName(args); element }
            else -> element
        }


    }





    /**
     * The text entry reads when the argument is empty and otherwise sets the node's text,
     * returning the node itself. Navigation such as parent, nextSibling or root returns a Node;
     * applyAll keeps it only if its runtime type is Element, TextNode or another chainable type.
     * nodeName returns a String, so the chain leaves the jsoup tables.
     */
    fun applyNodeMethod( element: TextNode, method: String, args: String): Any {
        val value = element
        return when (method) {
            "toString" -> value.toString()
            "attr" ->  value.attr(args) ?: element
            "ownerDocument" ->  value.ownerDocument() ?: element
            "shallowClone" ->  value.shallowClone() ?: element
            "absUrl" ->  value.absUrl(args) ?: element
            "outerHtml" ->  value.outerHtml() ?: element
            "empty" ->  { value.empty(); element }
            "hasAttr" ->  value.hasAttr(args)
            "nodeName" ->  value.nodeName() ?: element
            "nextSibling" ->  value.nextSibling() ?: element
            "unwrap" ->  value.unwrap() ?: element
            "wholeText" ->  value.wholeText ?: element
            "before" ->  { value.before(args);  element }
            "parent" ->  value.parent() ?: element
            "previousSibling" ->  value.previousSibling() ?: element
            "root" ->  value.root() ?: element
            "text" ->  if (TextUtils.isEmpty(args)) value.text() ?: element else { value.text(args) ; element }
            "wrap" ->  value.wrap(args) ?: element

            else -> element
        }
    }







    /**
     * A lookup that finds nothing (selectFirst, getElementById, nextElementSibling) returns null,
     * and the elvis keeps the chain on the same element rather than failing. With an argument,
     * text sets the content and returns the element; without one, it reads it as a String.
     * elementSiblingIndex and childrenSize give Int, which applyAll drops. The getElementsByIndex
     * entries parse their argument with toInt.
     */
    fun applyHtmlElementMethod( element: Element, method: String, args: String): Any {
        val value = element
        return when (method) {
            "lastElementSibling" -> value.lastElementSibling() ?: element
            "toString" -> value.toString()
            "getElementsByAttribute" -> value.getElementsByAttribute(args) ?: element
            "tagName" -> if (TextUtils.isEmpty(args)) value.tagName() ?: element else { value.tagName(args);  element }
            "previousElementSibling" -> value.previousElementSibling() ?: element
            "before" -> value.before(args) ?: element
            "getElementsByIndexLessThan" -> value.getElementsByIndexLessThan(args.toInt()) ?: element
            "nextElementSibling" -> value.nextElementSibling() ?: element
            "normalName" -> value.normalName() ?: element
            "previousElementSiblings" -> value.previousElementSiblings() ?: element
            "getElementsByTag" -> value.getElementsByTag(args) ?: element
            "ownText" -> value.ownText()
            "textNodes" -> value.textNodes() ?: element
            "nextElementSiblings" -> value.nextElementSiblings() ?: element
            "select" -> value.select(args) ?: element
            "wholeText" -> value.wholeText() ?: element
            "unwrap" -> value.unwrap() ?: element
            "parents" -> value.parents() ?: element
            "toggleClass" -> { value.toggleClass(args); element }
            "prependElement" -> value.prependElement(args) ?: element
            "getElementsMatchingOwnText" -> value.getElementsMatchingOwnText(args) ?: element
            "dataNodes" -> value.dataNodes() ?: element
            "prepend" -> { value.prepend(args) ; element }
            "getElementsByIndexGreaterThan" -> value.getElementsByIndexGreaterThan(args.toInt()) ?: element
            "className" -> value.className() ?: element
            "id" -> value.id() ?: element
            "val" ->  if (TextUtils.isEmpty(args)) value.`val`() ?: element else { value.`val`(args) ; element }
            "attr" -> value.attr(args) ?: element
            "data" -> value.data() ?: element
            "html" -> if (TextUtils.isEmpty(args)) value.html() ?: element else { value.html(args) ; element }
            "text" ->   if (TextUtils.isEmpty(args)) value.text() ?: element else value.text(args) ?: element
            "wrap" -> value.wrap(args) ?: element
            "getElementById" -> value.getElementById(args) ?: element
            "empty" -> { value.empty(); element }
            "getElementsByClass" -> value.getElementsByClass(args) ?: element
            "hasClass" -> value.hasClass(args)
            "allElements" -> value.allElements ?: element
            "hasAttr" -> value.hasAttr(args)
            "hasText" -> value.hasText()
            "getElementsByIndexEquals" -> value.getElementsByIndexEquals(args.toInt()) ?: element
            "getElementsMatchingText" -> value.getElementsMatchingText(args) ?: element
            "siblingElements" -> value.siblingElements() ?: element
            "elementSiblingIndex" -> value.elementSiblingIndex()
            "cssSelector" -> value.cssSelector() ?: element
            "getElementsContainingText" -> value.getElementsContainingText(args) ?: element
            "children" -> value.children() ?: element
            "outerHtml" -> value.outerHtml() ?: element
            "childrenSize" -> value.childrenSize()
            "selectFirst" -> value.selectFirst(args) ?: element
            "getElementsByAttributeStarting" -> value.getElementsByAttributeStarting(args) ?: element
            "prependText" -> { value.prependText(args) ; element }
            "firstElementSibling" -> value.firstElementSibling() ?: element
            else -> element
        }


    }


    /**
     * The same table as applyHtmlElementMethod, plus document-only entries. body and head go on
     * from those elements, and title and location return Strings. createElement builds a detached
     * element with the tag named in args, and normalise restructures the document in place and
     * returns the document. charset yields a Charset, which applyAll keeps but no table handles,
     * so every later step is a no-op.
     */
    fun applyElementMethod( element: Document, method: String, args: String): Any {
        val value = element
        return when (method) {
            "lastElementSibling" -> value.lastElementSibling() ?: element
            "toString" -> value.toString()
            "getElementsByAttribute" -> value.getElementsByAttribute(args) ?: element
            "tagName" -> if (TextUtils.isEmpty(args)) value.tagName() ?: element else { value.tagName(args);  element }
            "previousElementSibling" -> value.previousElementSibling() ?: element
            "before" -> value.before(args) ?: element
            "getElementsByIndexLessThan" -> value.getElementsByIndexLessThan(args.toInt()) ?: element
            "nextElementSibling" -> value.nextElementSibling() ?: element
            "normalName" -> value.normalName() ?: element
            "previousElementSiblings" -> value.previousElementSiblings() ?: element
            "getElementsByTag" -> value.getElementsByTag(args) ?: element
            "ownText" -> value.ownText() ?: element
            "textNodes" -> value.textNodes() ?: element
            "nextElementSiblings" -> value.nextElementSiblings() ?: element
            "select" -> value.select(args) ?: element
            "wholeText" -> value.wholeText() ?: element
            "unwrap" -> value.unwrap() ?: element
            "parents" -> value.parents() ?: element
            "toggleClass" -> { value.toggleClass(args); element }
            "prependElement" -> value.prependElement(args) ?: element
            "getElementsMatchingOwnText" -> value.getElementsMatchingOwnText(args) ?: element
            "dataNodes" -> value.dataNodes() ?: element
            "prepend" -> { value.prepend(args) ; element }
            "getElementsByIndexGreaterThan" -> value.getElementsByIndexGreaterThan(args.toInt()) ?: element
            "className" -> value.className() ?: element
            "id" -> value.id() ?: element
            "val" ->  if (TextUtils.isEmpty(args)) value.`val`() ?: element else { value.`val`(args) ; element }
            "attr" -> value.attr(args) ?: element
            "body" -> value.body() ?: element
            "data" -> value.data() ?: element
            "head" -> value.head() ?: element
            "html" -> if (TextUtils.isEmpty(args)) value.html() ?: element else { value.html(args) ; element }
            "text" ->   if (TextUtils.isEmpty(args)) value.text() ?: element else { value.text(args) ; element }
            "wrap" -> value.wrap(args) ?: element
            "getElementById" -> value.getElementById(args) ?: element
            "empty" -> { value.empty(); element }
            "getElementsByClass" -> value.getElementsByClass(args) ?: element
            "title" -> value.title() ?: element
            "hasClass" -> value.hasClass(args)
            "allElements" -> value.allElements ?: element
            "hasAttr" -> value.hasAttr(args)
            "hasText" -> value.hasText()
            "getElementsByIndexEquals" -> value.getElementsByIndexEquals(args.toInt()) ?: element
            "getElementsMatchingText" -> value.getElementsMatchingText(args) ?: element
            "siblingElements" -> value.siblingElements() ?: element
            "elementSiblingIndex" -> value.elementSiblingIndex()
            "cssSelector" -> value.cssSelector() ?: element
            "getElementsContainingText" -> value.getElementsContainingText(args) ?: element
            "children" -> value.children() ?: element
            "outerHtml" -> value.outerHtml() ?: element
            "childrenSize" -> value.childrenSize()
            "selectFirst" -> value.selectFirst(args) ?: element
            "getElementsByAttributeStarting" -> value.getElementsByAttributeStarting(args) ?: element
            "prependText" -> { value.prependText(args) ; element }
            "firstElementSibling" -> value.firstElementSibling() ?: element
            "location" -> value.location() ?: element
            "charset" -> value.charset() ?: element
            "normalise" -> { value.normalise() ; element }
            "createElement" -> value.createElement(args) ?: element
            else -> element
        }
    }

    /**
     * Any parse failure gives an empty object, so every optString field reads "" and every optInt
     * field reads 0: args "abc" behaves like {}.
     */
    fun toJsonObject(obj:String) =try {
        JSONObject(obj)
    }catch (_:Exception){
        JSONObject()
    }









}
