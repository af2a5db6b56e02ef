package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.miratra.norterex.graphql.github.ReadBranchProtectionsQuery

object ReadBranchProtectionsQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: ReadBranchProtectionsQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    writer.name("owner")
    StringAdapter.toJson(writer, customScalarAdapters, value.owner)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    // An absent cursor omits the key entirely instead of sending null. A present one must hold a
    // non-null String, because StringAdapter is not nullable.
    if (value.cursor is Optional.Present) {
      writer.name("cursor")
      StringAdapter.present().toJson(writer, customScalarAdapters, value.cursor)
    }
  }
}
