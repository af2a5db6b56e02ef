/*
 * Writes the owner and name variables of the collaborators query as two JSON string fields, in
 * that order.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ReadRepositoryCollaboratorsQuery

object ReadRepositoryCollaboratorsQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: ReadRepositoryCollaboratorsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Each name call is followed directly by its value write, so every field name stays paired
    // with its own value in the output object.
    writer.name("owner")
    StringAdapter.toJson(writer, customScalarAdapters, value.owner)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
