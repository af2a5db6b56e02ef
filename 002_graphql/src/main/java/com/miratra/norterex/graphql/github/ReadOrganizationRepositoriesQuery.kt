/*
 * Pages through an organization's repositories by looking the organization up with the generic
 * node(id) field. Because node can resolve to any type, the response carries __typename, and only
 * an Organization match fills onOrganization, leaving it null otherwise. The page size and `after`
 * cursor come from constructor fields. The Repo fragment holds pageInfo and each repository's
 * fields, and Apollo decodes the response through adapter() into Data, Node, OnOrganization and
 * Repositories.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadOrganizationRepositoriesQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadOrganizationRepositoriesQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.Repo

/**
 * The cursor is Optional<String?>: Absent omits the variable and Present(null) sends an explicit
 * null, and in both cases `after` is null and the first page is returned. For example, with page
 * size 50, the first call uses Absent and the next uses Present(endCursor) from the previous page.
 */
data class ReadOrganizationRepositoriesQuery(
  val organizationId: String,
  val organizationsRepositoriesPageSize: Int,
  val afterOrganizationRepositories: Optional<String?>
) : Query<ReadOrganizationRepositoriesQuery.Data> {
  override fun id(): String = "6090ece07ea7c4bffa139b393ddced3ce807ffe95fed638ecf26982148cd200e"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "ReadOrganizationRepositories"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean): Unit {
    ReadOrganizationRepositoriesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = ReadOrganizationRepositoriesQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /**
   * node is null when organizationId resolves to no object.
   */
  data class Data(
    val node: Node?
  ) : Query.Data

  data class Node(
    val __typename: String,
    val onOrganization: OnOrganization?
  )

  data class OnOrganization(
    val id: String,
    val repositories: Repositories
  )

  /**
   * __typename is kept so the adapter can decode the Repo fragment, which is declared on
   * RepositoryConnection, from this object.
   */
  data class Repositories(
    val __typename: String,
    val repo: Repo
  )

  public companion object {
    /**
     * The string also declares Pagination and RepositoryResult because Repo spreads them, and a
     * GraphQL document must define every fragment it uses.
     */
    public val OPERATION_DOCUMENT: String
      get() = ("query ReadOrganizationRepositories(\$organizationId: ID!, \$organizationsRepositoriesPageSize: Int!, \$afterOrganizationRepositories: String) { node(id: \$organizationId) { __typename ... on Organization { id repositories(first: \$organizationsRepositoriesPageSize, after: \$afterOrganizationRepositories) { __typename ...Repo } } } }  fragment Pagination on PageInfo { hasNextPage endCursor }  fragment RepositoryResult on Repository { id name url sshUrl hasIssuesEnabled owner { login } defaultBranchRef { name } parent { name owner { login } } }  fragment Repo on RepositoryConnection { pageInfo { __typename ...Pagination } nodes { __typename ...RepositoryResult } }")
  }
}
