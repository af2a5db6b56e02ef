/*
 * Writes the variables of RepositoryInfoQuery into the JSON writer: user first, then project, each
 * as a string under its own name. Neither variable is optional, so both names are always written.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.RepositoryInfoQuery

public object RepositoryInfoQuery_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    value: RepositoryInfoQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("user")
    StringAdapter.toJson(writer, customScalarAdapters, value.user)

    writer.name("project")
    StringAdapter.toJson(writer, customScalarAdapters, value.project)
  }
}
