package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.DeleteIssueCommentMutation

object DeleteIssueCommentMutation_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: DeleteIssueCommentMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("id")
    // The single variable is written under "id" from getId(). It is non-null, so it is always
    // sent.
    StringAdapter.toJson(writer, customScalarAdapters, value.getId())
  }
}
