package com.miratra.norterex.graphql.github.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.type.PullRequestState

object PullRequestState_ResponseAdapter : Adapter<PullRequestState> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PullRequestState {
    // Unknown strings become UNKNOWN__ through safeValueOf instead of failing, but a JSON null
    // still throws at !!.
    val rawValue = reader.nextString()!!
    return PullRequestState.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PullRequestState) {
    writer.value(value.rawValue)
  }
}
