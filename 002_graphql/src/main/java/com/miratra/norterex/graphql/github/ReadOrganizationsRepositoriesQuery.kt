/*
 * Builds a GraphQL query that reads the viewer's organizations one page at a time, each with the
 * first page of its repositories. An instance holds the three variables. Apollo writes them
 * through the variables adapter, sends document(), and parses the reply with adapter() into the
 * nested Data, Viewer, Organizations, Node, OnOrganization and Repositories classes. Page info and
 * repository fields come from the Pagination and Repo fragment types.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadOrganizationsRepositoriesQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadOrganizationsRepositoriesQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.Pagination
import com.miratra.norterex.graphql.github.fragment.Repo

/**
 * afterOrganizations is an Optional, so the cursor can be left out, sent as null, or set to the
 * previous page's endCursor to fetch the next organizations page.
 */
data class ReadOrganizationsRepositoriesQuery(
  val organizationsPageSize: Int,
  val afterOrganizations: Optional<String?>,
  val organizationsRepositoriesPageSize: Int
) : Query<ReadOrganizationsRepositoriesQuery.Data> {
  override fun id(): String = "730934e18ba0a108d909bb665cd2bbcfb796de3864bdabf21bb743eec1c9a34f"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "ReadOrganizationsRepositories"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    ReadOrganizationsRepositoriesQuery_VariablesAdapter.serializeVariables(writer,
        this,
        customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> =
      ReadOrganizationsRepositoriesQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  data class Data(
    val viewer: Viewer
  ) : Query.Data

  data class Viewer(
    val id: String,
    val organizations: Organizations
  )

  /**
   * Both the list and its entries may be null, so callers must handle each case.
   */
  data class Organizations(
    val pageInfo: PageInfo,
    val nodes: List<Node?>?
  )

  data class PageInfo(
    val __typename: String,
    val pagination: Pagination
  )

  data class Node(
    val __typename: String,
    val onOrganization: OnOrganization
  )

  data class OnOrganization(
    val id: String,
    val repositories: Repositories
  )

  data class Repositories(
    val __typename: String,
    val repo: Repo
  )

  companion object {
    /**
     * This is a getter, so the string is rebuilt on each access, and each ${'$'} writes a literal
     * dollar sign. Only organizations take a cursor. Repositories get just their first
     * organizationsRepositoriesPageSize entries.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query ReadOrganizationsRepositories(${'$'}organizationsPageSize: Int!, ${'$'}afterOrganizations: String, ${'$'}organizationsRepositoriesPageSize: Int!) { viewer { id organizations(first: ${'$'}organizationsPageSize, after: ${'$'}afterOrganizations) { pageInfo { __typename ...Pagination } nodes { __typename ... on Organization { id repositories(first: ${'$'}organizationsRepositoriesPageSize) { __typename ...Repo } } } } } }  fragment Pagination on PageInfo { hasNextPage endCursor }  fragment RepositoryResult on Repository { id name url sshUrl hasIssuesEnabled owner { login } defaultBranchRef { name } parent { name owner { login } } }  fragment Repo on RepositoryConnection { pageInfo { __typename ...Pagination } nodes { __typename ...RepositoryResult } }"
  }
}
