/*
 * Writes the seven CreatePullRequestMutation variables into a JSON object opened by the caller:
 * five strings (baseRefName, headRefName, title, repositoryId, body), the draft flag as a Boolean
 * and pageSize as an Int.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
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
    // Each value goes through a non-null adapter, so every getter must return a value of the
    // matching type, and every key is emitted on every call.
    writer.name("baseRefName")
    StringAdapter.toJson(writer, customScalarAdapters, value.getBaseRefName())
    writer.name("headRefName")
    StringAdapter.toJson(writer, customScalarAdapters, value.getHeadRefName())
    writer.name("title")
    StringAdapter.toJson(writer, customScalarAdapters, value.getTitle())
    writer.name("repositoryId")
    StringAdapter.toJson(writer, customScalarAdapters, value.getRepositoryId())
    writer.name("body")
    StringAdapter.toJson(writer, customScalarAdapters, value.getBody())
    writer.name("draft")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.getDraft())
    writer.name("pageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.getPageSize())
  }
}
