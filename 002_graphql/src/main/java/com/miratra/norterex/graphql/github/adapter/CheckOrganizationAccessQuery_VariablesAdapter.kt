package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.CheckOrganizationAccessQuery

object CheckOrganizationAccessQuery_VariablesAdapter {
  fun serializeVariables(
    writer: JsonWriter,
    value: CheckOrganizationAccessQuery,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // login is the only variable and is always written. An empty string is sent as it is, with no
    // check here.
    writer.name("login")
    StringAdapter.toJson(writer, customScalarAdapters, value.login)
  }
}
