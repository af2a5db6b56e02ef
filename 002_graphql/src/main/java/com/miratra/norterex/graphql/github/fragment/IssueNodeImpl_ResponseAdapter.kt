/*
 * Converts the IssueNode fragment, an issue's id, number, title and state, between Apollo JSON and
 * a Kotlin object. fromJson collects fields in any order and then requires all four, while toJson
 * writes them back in a fixed order. The state enum goes through IssueState_ResponseAdapter in
 * both directions.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.miratra.norterex.graphql.github.type.IssueState
import com.miratra.norterex.graphql.github.type.adapter.IssueState_ResponseAdapter

public object IssueNodeImpl_ResponseAdapter {

  public object IssueNode : Adapter<com.miratra.norterex.graphql.github.fragment.IssueNode> {
    /**
     * selectName returns a field's index in this list, so the order here must match the when
     * branches: "number" maps to 1.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "number",
        "title",
        "state"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.IssueNode {
      // A null left after the loop means that field was never seen, and the constructor call then
      // fails through missingField.
      var id: String? = null
      var number: Int? = null
      var title: String? = null
      var state: IssueState? = null
      // The loop ends as soon as selectName returns anything other than 0 to 3.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> number = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> title = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> state = IssueState_ResponseAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Every field is required, so an object lacking, for example, "state" raises missingField
      // instead of producing an IssueNode.
      return com.miratra.norterex.graphql.github.fragment.IssueNode(
        id = id ?: missingField(reader, "id"),
        number = number ?: missingField(reader, "number"),
        title = title ?: missingField(reader, "title"),
        state = state ?: missingField(reader, "state")
      )
    }

    /**
     * Writes only names and values, leaving the caller to begin and end the enclosing JSON object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: com.miratra.norterex.graphql.github.fragment.IssueNode) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("number")
      IntAdapter.toJson(writer, customScalarAdapters, value.number)
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
      writer.name("state")
      IssueState_ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
    }
  }
}
