@file:Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName",
    "UNUSED_PARAMETER", "unused")

package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.PresentAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.RepositoriesQuery

/**
 * Writes the variables of a RepositoriesQuery as JSON names and values in a fixed order: four
 * Boolean include flags, then the four after cursors, then four Int page sizes. The flags and page
 * sizes are written on every call. Each cursor is an Optional and appears only when it is Present.
 */
public object RepositoriesQuery_VariablesAdapter {
  public fun serializeVariables(
    writer: JsonWriter,
    `value`: RepositoriesQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ): Unit {
    writer.name("includeTopRepositories")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.includeTopRepositories)

    writer.name("includeRepo1")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.includeRepo1)

    writer.name("includeRepo2")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.includeRepo2)

    writer.name("includeStarredRepositories")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.includeStarredRepositories)

    // An Absent cursor leaves its name out of the JSON entirely. A Present cursor is written, and
    // a Present null becomes an explicit JSON null through NullableStringAdapter.
    if (value.afterTopRepositories is Optional.Present) {
      writer.name("afterTopRepositories")
      // PresentAdapter writes the value held inside the Present, so this call is reached only
      // after the is-check above.
      PresentAdapter(NullableStringAdapter).toJson(writer, customScalarAdapters, value.afterTopRepositories)
    }

    if (value.afterRepo1 is Optional.Present) {
      writer.name("afterRepo1")
      PresentAdapter(NullableStringAdapter).toJson(writer, customScalarAdapters, value.afterRepo1)
    }

    if (value.afterRepo2 is Optional.Present) {
      writer.name("afterRepo2")
      PresentAdapter(NullableStringAdapter).toJson(writer, customScalarAdapters, value.afterRepo2)
    }

    if (value.afterStarredRepositories is Optional.Present) {
      writer.name("afterStarredRepositories")
      PresentAdapter(NullableStringAdapter).toJson(writer, customScalarAdapters, value.afterStarredRepositories)
    }

    // Page sizes are plain Ints with no Optional wrapper, so each one is written on every call,
    // including zero or negative values as given.
    writer.name("pageSizeTopRepositories")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeTopRepositories)

    writer.name("pageSizeRepo1")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeRepo1)

    writer.name("pageSizeRepo2")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeRepo2)

    writer.name("pageSizeStarredRepositories")
    IntAdapter.toJson(writer, customScalarAdapters, value.pageSizeStarredRepositories)
  }
}
