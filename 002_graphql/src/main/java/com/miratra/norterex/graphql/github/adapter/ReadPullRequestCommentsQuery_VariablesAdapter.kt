/*
 * Writes the query's variables into the request JSON: ids as a list of strings and pageSize as an
 * integer, both written every time.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.ListAdapter
import com.apollographql.apollo.api.StringAdapter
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
    // Keys match the variable names; pageSize goes through IntAdapter, so a value of 20 is written
    // as the JSON number 20.
    writer.name("ids")
    ListAdapter(StringAdapter).toJson(writer, customScalarAdapters, value.ids)
    writer.name("pageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)
  }
}
