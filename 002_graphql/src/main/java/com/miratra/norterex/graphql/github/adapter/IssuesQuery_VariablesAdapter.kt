/*
 * Writes the issues query's variables as JSON name/value pairs.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.miratra.norterex.graphql.github.IssuesQuery

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object IssuesQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: IssuesQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("user")
    StringAdapter.toJson(writer, customScalarAdapters, value.user)

    writer.name("project")
    StringAdapter.toJson(writer, customScalarAdapters, value.project)

    writer.name("pageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSize)

    // If after is Absent, the key is left out entirely. Optional.Present(null) still writes the
    // key with an explicit JSON null. The user, project and pageSize values above are written on
    // every call.
    if (value.after is Optional.Present) {
      writer.name("after")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
    }
  }
}
