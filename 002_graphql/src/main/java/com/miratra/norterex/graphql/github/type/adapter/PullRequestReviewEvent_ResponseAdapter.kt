package com.miratra.norterex.graphql.github.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.type.PullRequestReviewEvent

object PullRequestReviewEvent_ResponseAdapter : Adapter<PullRequestReviewEvent> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PullRequestReviewEvent {
    // A JSON null fails at !!. toJson below writes rawValue, which is the string the schema
    // defines.
    val rawValue = reader.nextString()!!
    return PullRequestReviewEvent.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PullRequestReviewEvent) {
    writer.value(value.rawValue)
  }
}
