package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapters
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.CreatePullRequestMutation

object CreatePullRequestMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: CreatePullRequestMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("baseRefName")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.baseRefName)
    writer.name("headRefName")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.headRefName)
    writer.name("title")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.title)
    writer.name("repositoryId")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.repositoryId)
    writer.name("body")
    Adapters.StringAdapter.toJson(writer, customScalarAdapters, value.body)
    writer.name("draft")
    Adapters.BooleanAdapter.toJson(writer, customScalarAdapters, value.draft)
    writer.name("pageSize")
    Adapters.IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
  }
}
