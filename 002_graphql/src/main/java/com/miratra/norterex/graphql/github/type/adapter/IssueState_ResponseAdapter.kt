package com.miratra.norterex.graphql.github.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.type.IssueState

object IssueState_ResponseAdapter : Adapter<IssueState> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): IssueState {
    // A JSON null fails at !! with a NullPointerException, so nullable fields need nullable()
    // around this adapter.
    val rawValue = reader.nextString()!!
    return IssueState.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: IssueState) {
    // Writes the raw schema string, not the Kotlin enum name.
    writer.value(value.rawValue)
  }
}
