package com.miratra.norterex.graphql.github.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.type.PullRequestReviewState

object PullRequestReviewState_ResponseAdapter : Adapter<PullRequestReviewState> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PullRequestReviewState {
    // A JSON null throws a NullPointerException at !!. Any string is handed to safeValueOf for
    // matching.
    val rawValue = reader.nextString()!!
    return PullRequestReviewState.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PullRequestReviewState) {
    writer.value(value.rawValue)
  }
}
