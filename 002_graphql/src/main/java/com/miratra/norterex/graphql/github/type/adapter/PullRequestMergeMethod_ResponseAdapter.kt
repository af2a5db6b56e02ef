package com.miratra.norterex.graphql.github.type.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.type.PullRequestMergeMethod

object PullRequestMergeMethod_ResponseAdapter : Adapter<PullRequestMergeMethod> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PullRequestMergeMethod {
    // A JSON null fails here at !!, so this adapter fits only non-null fields unless it is wrapped
    // in nullable().
    val rawValue = reader.nextString()!!
    return PullRequestMergeMethod.safeValueOf(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PullRequestMergeMethod) {
    writer.value(value.rawValue)
  }
}
