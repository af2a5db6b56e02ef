/*
 * Writes the two ClosePullRequestMutation variables as name/value pairs into a JSON object that
 * the caller opens and closes: pullRequestId as a string and pageSize as an integer.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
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
    // These key names have to match the variable names that the operation declares.
    writer.name("pullRequestId")
    StringAdapter.toJson(writer, customScalarAdapters, value.getPullRequestId())
    writer.name("pageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.getPageSize())
  }
}
