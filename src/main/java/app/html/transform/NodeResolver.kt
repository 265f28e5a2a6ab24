/*
 * Resolves rule descriptions against a parsed node by picking a ValueDispatcher method from the
 * runtime type of the rule value. It also offers typed wrappers: text with an empty-string
 * fallback, Elements by cast, and Document loading through JsoupRequest.
 */
package app.html.transform

import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.jsoup.select.Elements
import java.util.HashMap

object NodeResolver {

    /**
     * Each branch hands parentNode on unchanged; a List that holds any item other than a NodeModel
     * becomes null and throws at !!, and an unmatched type throws IllegalArgumentException.
     */
    fun resolve(parentNode: Any, json: Any): Any? {
        return when (json) {
            // a list is only accepted when every item is a ParseRule
            is List<*> -> ValueDispatcher.applyAll(parentNode, (json.takeIf { list -> list.all { it is NodeModel } } as List<NodeModel>?)!!)
            is JSONObject -> ValueDispatcher.applyJsonObject(parentNode, json)
            is JSONArray -> ValueDispatcher.applyJsonArray(parentNode, json)
            is HashMap<*, *> -> ValueDispatcher.applyMap(parentNode, json as Map<String, String>)
            else -> throw IllegalArgumentException("create error is type not find")
        }
    }


    fun parseDocument(parseUrl: String, httpEntry: JSONObject?, params: HashMap<String, Any>): Document {
        // httpEntry must be non-null, otherwise !! throws before any request is made.
        return JsoupRequest.requestWithParams(parseUrl, httpEntry!!, params)
    }

    fun selectText(parentNode: Any, nodes: JSONArray?): String {
        var result = ""
        // A null or empty array, a null result, or any exception thrown while resolving all end in
        // the empty string.
        if (nodes != null && nodes.length() > 0) {
            try {
                val any = resolve(parentNode, nodes)
                if (any is String) {
                    return any
                }
                return any!!.toString()
            } catch (ex: Exception) {
            }
        }
        return result
    }

    fun selectElements(document: Document, nodes: JSONArray?): Elements {
        // Throws when nodes is null or when the resolved value is not an Elements instance.
        return resolve(document, nodes!!) as Elements
    }

    fun selectElements(node: Any, nodes: JSONArray?): Elements {
        return resolve(node, nodes!!) as Elements
    }

}
