package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ApprovePullRequestMutation
import com.miratra.norterex.graphql.github.type.adapter.PullRequestReviewEvent_ResponseAdapter

object ApprovePullRequestMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: ApprovePullRequestMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("commitId")
    // commitId goes through AnyAdapter, so it is written as whatever JSON its value forms: a
    // string stays a string and a map becomes an object.
    AnyAdapter.toJson(writer, customScalarAdapters, value.commitId)
    writer.name("state")
    // state is written as the enum's raw string.
    PullRequestReviewEvent_ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
    writer.name("pageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
  }
}
