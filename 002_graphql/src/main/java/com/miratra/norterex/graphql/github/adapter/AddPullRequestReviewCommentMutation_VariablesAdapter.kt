package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.AddPullRequestReviewCommentMutation

object AddPullRequestReviewCommentMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: AddPullRequestReviewCommentMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // All four variables are always written, since none is optional. position goes out as a JSON
    // number through IntAdapter.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("path")
    StringAdapter.toJson(writer, customScalarAdapters, value.path)
    writer.name("position")
    IntAdapter.toJson(writer, customScalarAdapters, value.position)
    writer.name("body")
    StringAdapter.toJson(writer, customScalarAdapters, value.body)
  }
}
