/*
 * Defines an Apollo mutation by hand. The document declares one non-null Int variable, and
 * serializeVariables fills it from the constructor value. The adapter reads the response data as
 * an untyped map and keeps only its add field. The root field is a bare data field of type
 * Mutation with no selections.
 */
package net.renretro.client.core

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.AnyAdapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.json.writeAny

/** Hand-written mutation: adds [value] to the Rocket API's running total. */
class AddMutation(private val value: Int) : Mutation<AddMutation.Data> {
    /** The new total. */
    data class Data(val add: Int) : Mutation.Data

    override fun document() = "mutation Add(\$value: Int!) { add(value: \$value) }"

    override fun name() = "Add"

    /**
     * The id is the document text, so every instance has the same id whatever its value; the
     * number travels only in the variables.
     */
    override fun id() = document()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("value").value(value)
    }

    override fun rootField() = CompiledField.Builder("data", ObjectType.Builder("Mutation").build()).build()

    override fun adapter() = object : Adapter<Data> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters) =
            Data((AnyAdapter.fromJson(reader, customScalarAdapters) as Map<*, *>)["add"] as Int)

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) =
            writer.writeAny(mapOf("add" to value.add))
    }
}
