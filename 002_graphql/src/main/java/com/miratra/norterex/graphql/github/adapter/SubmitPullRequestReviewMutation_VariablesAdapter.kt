/*
 * Writes the variables of a SubmitPullRequestReviewMutation as JSON object members: the event
 * through its enum adapter, then the id as a string, inside an object the caller opens and closes.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.SubmitPullRequestReviewMutation
import com.miratra.norterex.graphql.github.type.adapter.PullRequestReviewEvent_ResponseAdapter

public object SubmitPullRequestReviewMutation_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: SubmitPullRequestReviewMutation,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Each name call must come right before the toJson call for its value.
    writer.name("event")
    PullRequestReviewEvent_ResponseAdapter.toJson(writer, customScalarAdapters, value.event)
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
