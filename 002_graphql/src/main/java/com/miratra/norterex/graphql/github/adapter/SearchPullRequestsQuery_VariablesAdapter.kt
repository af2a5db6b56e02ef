/*
 * Writes the variables of SearchPullRequestsQuery: query and pageSize always, and cursor only when
 * it has been set.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.miratra.norterex.graphql.github.SearchPullRequestsQuery

public object SearchPullRequestsQuery_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    value: SearchPullRequestsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("query")
    StringAdapter.toJson(writer, customScalarAdapters, value.query)

    writer.name("pageSize")
    // pageSize is a plain Int, so it is always written as a number and is never null.
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)

    // An absent cursor leaves the name out entirely, while Optional.Present(null) writes "cursor":
    // null, so the two cases produce different variables JSON.
    if (value.cursor is Optional.Present) {
      writer.name("cursor")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.cursor)
    }
  }
}
