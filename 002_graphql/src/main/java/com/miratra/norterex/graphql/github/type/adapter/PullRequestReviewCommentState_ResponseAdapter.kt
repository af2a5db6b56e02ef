package com.miratra.norterex.graphql.github.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.type.PullRequestReviewCommentState

object PullRequestReviewCommentState_ResponseAdapter : Adapter<PullRequestReviewCommentState> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PullRequestReviewCommentState {
    // A JSON null makes !! throw a NullPointerException. Only a string value reaches safeValueOf.
    val rawValue = reader.nextString()!!
    return PullRequestReviewCommentState.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PullRequestReviewCommentState) {
    writer.value(value.rawValue)
  }
}
