package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ClosePullRequestMutation

object ClosePullRequestMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: ClosePullRequestMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("pullRequestId")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.pullRequestId)
    writer.name("pageSize")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
  }
}
