package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.CheckOrganizationAccessQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.CheckOrganizationAccessQuery_VariablesAdapter

/**
 * Checks access to the organization.
 */
data class CheckOrganizationAccessQuery(
  val login: String,
) : Query<CheckOrganizationAccessQuery.Data> {
  /**
   * Persisted-query id tied to this exact document text, so change the two together.
   */
  override fun id(): String = "f43bb4ba4ea2066906e0c6cda9a34b302ca4f4a9a1b287396b3e128fa616df1e"

  override fun document(): String = OPERATION_DOCUMENT

  /**
   * Must equal the operation name in OPERATION_DOCUMENT.
   */
  override fun name(): String = "CheckOrganizationAccess"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    CheckOrganizationAccessQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = CheckOrganizationAccessQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /**
   * Query root
   */
  data class Data(
    /**
     * Lookup a organization by login.
     */
    val organization: Organization?,
  ) : Query.Data

  /**
   * An account on GitHub, with one or more owners, that has repositories,
   * team etc.
   */
  data class Organization(
    /**
     * A list of repositories that the user owns.
     */
    val repositories: Repositories,
  )

  /**
   * The connection type for Repository.
   */
  data class Repositories(
    /**
     * A list of nodes.
     */
    val nodes: List<Node?>?,
  )

  /**
   * A repository contains the content for a project.
   */
  data class Node(
    val id: String,
  )

  companion object {
    /**
     * repositories is capped at a fixed 100, the largest page the GitHub GraphQL API allows, and
     * no further pages are fetched. An organization with more repositories returns only the first
     * 100. organization is null when none is returned for login, and nodes may be null or hold
     * null entries.
     */
    val OPERATION_DOCUMENT: String
      get() = "query CheckOrganizationAccess(${'$'}login: String!) { organization(login: ${'$'}login) { repositories(first: 100) { nodes { id } } } }"
  }
}
