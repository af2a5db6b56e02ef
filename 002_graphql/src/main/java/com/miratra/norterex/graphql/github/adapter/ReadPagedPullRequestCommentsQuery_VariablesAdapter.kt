/*
 * Writes the variables of a ReadPagedPullRequestCommentsQuery as JSON name/value pairs, with id
 * and pageSize on every call and each paging cursor only when it is present.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.miratra.norterex.graphql.github.ReadPagedPullRequestCommentsQuery

object ReadPagedPullRequestCommentsQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: ReadPagedPullRequestCommentsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Each name call must be followed directly by its value write, or the writer's JSON object
    // loses its pairing.
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("pageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
    // An absent cursor writes neither key nor value, while Present(null) writes an explicit null
    // through the nullable adapter.
    if (value.afterComments is Optional.Present) {
      writer.name("afterComments")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.afterComments as Optional.Present)
    }
    if (value.afterReviews is Optional.Present) {
      writer.name("afterReviews")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.afterReviews as Optional.Present)
    }
  }
}
