/*
 * Puts every requested header into one query as aliased header fields h0, h1 and so on, so the
 * same field can be asked for many times at once. The names are written into the document text, so
 * there are no variables. The adapter maps each alias back to its name by index.
 */
package net.renretro.client.core

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.json.writeAny

/** Hand-written query: asks the Rocket API for the value of each named header of the request. */
class HeaderQuery(private val names: List<String>) : Query<HeaderQuery.Data> {
    /** The values by header name; null where the request had no such header. */
    data class Data(val headers: Map<String, Any?>) : Query.Data

    /**
     * For names [Host, X-Test] this gives query Headers { h0: header(name: "Host") h1:
     * header(name: "X-Test") }.
     */
    override fun document() =
        names.indices.joinToString(" ", "query Headers { ", " }") { "h$it: header(name: \"${names[it]}\")" }

    override fun name() = "Headers"

    override fun id() = document()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {}

    override fun rootField() = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun adapter() = object : Adapter<Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
            val values = AnyAdapter.fromJson(reader, customScalarAdapters) as Map<*, *>
            // A duplicate name keeps the value from its last index, and an alias missing from the
            // response gives null.
            return Data(names.withIndex().associate { (i, name) -> name to values["h$i"] })
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) =
            writer.writeAny(names.withIndex().associate { (i, name) -> "h$i" to value.headers[name] })
    }
}
