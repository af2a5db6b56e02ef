/*
 * Describes a GraphQL query that looks up an organization by login and selects only its id, for an
 * Apollo client. The client sends document() with the login variable written by
 * serializeVariables, and adapter() decodes the reply into Data.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.IsOrganizationQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.IsOrganizationQuery_VariablesAdapter

data class IsOrganizationQuery(
  val login: String
) : Query<IsOrganizationQuery.Data> {
  override fun id(): String = "630e333a38e1d9038168c0160b90ba105013a03e026393df45323fb6711ebbf4"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "IsOrganization"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    IsOrganizationQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = IsOrganizationQuery_ResponseAdapter.Data.obj()

  /**
   * Describes the top-level data field as the root Query type, with no sub-selections attached
   * here.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /**
   * organization is nullable, so whether an organization came back under the given login is read
   * from this field being null or not. Its id is the only data it carries.
   */
  data class Data(
    val organization: Organization?
  ) : Query.Data

  data class Organization(
    val id: String
  )

  companion object {
    val OPERATION_DOCUMENT: String
      get() = """query IsOrganization(${'$'}login: String!) { organization(login: ${'$'}login) { id } }"""
  }
}
