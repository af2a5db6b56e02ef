package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.DeletePullRequestReviewCommentMutation

object DeletePullRequestReviewCommentMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: DeletePullRequestReviewCommentMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("id")
    // The only variable. It is non-null and always written as a JSON string.
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
