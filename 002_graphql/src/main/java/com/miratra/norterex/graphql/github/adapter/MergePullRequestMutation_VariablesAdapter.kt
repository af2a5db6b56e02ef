package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.miratra.norterex.graphql.github.MergePullRequestMutation
import com.miratra.norterex.graphql.github.type.adapter.PullRequestMergeMethod_ResponseAdapter

object MergePullRequestMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: MergePullRequestMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("mergeMethod")
    // mergeMethod goes out as its raw enum string.
    PullRequestMergeMethod_ResponseAdapter.toJson(writer, customScalarAdapters, value.mergeMethod)
    writer.name("commitHeadline")
    StringAdapter.toJson(writer, customScalarAdapters, value.commitHeadline)
    // An absent commitBody leaves the key out. Present(null) writes an explicit null, because
    // NullableStringAdapter accepts null. So Absent and Present(null) reach the server
    // differently.
    if (value.commitBody is Optional.Present) {
      writer.name("commitBody")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.commitBody)
    }
    writer.name("pageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
  }
}
