/*
 * Writes the query's variables as named JSON fields. The two page sizes are always written as
 * integers. The afterOrganizations cursor is written only when its Optional is present, so a
 * first-page request can leave it out.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.miratra.norterex.graphql.github.ReadOrganizationsRepositoriesQuery

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter",
    "PropertyName", "RedundantModalityModifier", "RedundantVisibilityModifier",
    "RedundantUnitReturnType", "RemoveRedundantQualifierName", "SpellCheckingInspection",
    "UnnecessaryQualifiedReference")
object ReadOrganizationsRepositoriesQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    `value`: ReadOrganizationsRepositoriesQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("organizationsPageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.organizationsPageSize)
    // Absent leaves the key out altogether, whereas Present(null) passes this check and writes
    // "afterOrganizations": null through NullableStringAdapter.present().
    if (value.afterOrganizations is Optional.Present) {
      writer.name("afterOrganizations")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters,
          value.afterOrganizations)
    }
    // This field comes after the optional cursor, so the field order is fixed whether or not the
    // cursor is written.
    writer.name("organizationsRepositoriesPageSize")
    IntAdapter.toJson(writer, customScalarAdapters, value.organizationsRepositoriesPageSize)
  }
}
