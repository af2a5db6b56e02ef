package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ReadPullRequestCommentsQuery

@Suppress("unused")
object ReadPullRequestCommentsQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: ReadPullRequestCommentsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("ids")
    Adapters._list(Adapters.StringAdapter).toJson(writer, customScalarAdapters, value.ids)
    writer.name("pageSize")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
  }
}
