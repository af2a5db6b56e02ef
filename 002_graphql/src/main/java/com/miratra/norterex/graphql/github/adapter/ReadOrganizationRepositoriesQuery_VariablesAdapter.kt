/*
 * Writes the query's variables as JSON name and value pairs. organizationId and
 * organizationsRepositoriesPageSize are always written. The cursor is written only when it was
 * supplied.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.miratra.norterex.graphql.github.ReadOrganizationRepositoriesQuery
import java.io.IOException

object ReadOrganizationRepositoriesQuery_VariablesAdapter {
  @Throws(IOException::class)
  fun serializeVariables(
    writer: JsonWriter,
    `value`: ReadOrganizationRepositoriesQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("organizationId")
    StringAdapter.toJson(writer, customScalarAdapters, value.organizationId)

    writer.name("organizationsRepositoriesPageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.organizationsRepositoriesPageSize)
    // Absent leaves the cursor name out entirely, while Present(null) writes an explicit JSON null
    // through NullableStringAdapter.
    if (value.afterOrganizationRepositories is Optional.Present) {
      writer.name("afterOrganizationRepositories")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.afterOrganizationRepositories)
    }

  }
}
