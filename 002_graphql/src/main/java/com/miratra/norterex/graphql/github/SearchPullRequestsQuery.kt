/*
 * Describes a GraphQL search for pull requests that Apollo can run. The constructor holds the
 * three variables, and the variables adapter writes them as JSON. OPERATION_DOCUMENT is sent as
 * the query text, and the response adapter parses the reply into Data, Search, PageInfo and Node.
 * To page, the caller passes the endCursor of the returned Pagination fragment back in as cursor,
 * and uses hasNextPage to decide whether to ask again.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.SearchPullRequestsQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.SearchPullRequestsQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.Pagination
import com.miratra.norterex.graphql.github.fragment.PullRequest

/**
 * pageSize feeds the search's first argument and also the first argument of assignees,
 * reviewRequests and reviews in each pull request. So pageSize 20 asks for up to 20 results and up
 * to 20 of each list per result. cursor maps to the nullable $cursor, so a first page can leave it
 * absent.
 */
data class SearchPullRequestsQuery(
  val query: String,
  val pageSize: Int,
  val cursor: Optional<String?>
) : Query<SearchPullRequestsQuery.Data> {
  override fun id(): String = "02ed44129078c6ad30185a610b902622d1f5ca6374dfe4d0b7ec9f88e5d08c8a"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "SearchPullRequests"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    SearchPullRequestsQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = SearchPullRequestsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  data class Data(
    val search: Search
  ) : Query.Data

  data class Search(
    val pageInfo: PageInfo,
    val nodes: List<Node?>?
  )

  data class PageInfo(
    val __typename: String,
    val pagination: Pagination
  )

  /**
   * The search runs with type ISSUE, so a node may not be a pull request. pullRequest is set only
   * when the PullRequest fragment matched, and both the nodes list and its entries may be null.
   */
  data class Node(
    val __typename: String,
    val pullRequest: PullRequest?
  )

  companion object {
    /**
     * ${'$'} puts a literal dollar sign in the Kotlin string. Every fragment the query spreads,
     * directly or nested as PullRequestAuthor is, must be present in this text.
     */
    val OPERATION_DOCUMENT: String
      get() = "query SearchPullRequests(${'$'}query: String!, ${'$'}pageSize: Int!, ${'$'}cursor: String) { search(query: ${'$'}query, type: ISSUE, first: ${'$'}pageSize, after: ${'$'}cursor) { pageInfo { __typename ...Pagination } nodes { __typename ...PullRequest } } }  fragment Pagination on PageInfo { hasNextPage endCursor }  fragment PullRequestAuthor on Actor { __typename login ... on Node { id } }  fragment PullRequestRepository on Repository { name sshUrl url owner { login } }  fragment User on User { id login }  fragment PullRequest on PullRequest { id number title body updatedAt isDraft url state viewerDidAuthor baseRefName baseRefOid headRefName headRefOid author { __typename ...PullRequestAuthor } baseRepository { __typename ...PullRequestRepository } headRepository { __typename ...PullRequestRepository } assignees(first: ${'$'}pageSize) { nodes { __typename ...User } } reviewRequests(first: ${'$'}pageSize) { nodes { requestedReviewer { __typename ...User } } } reviews(first: ${'$'}pageSize) { nodes { state viewerDidAuthor } } repository { __typename ...PullRequestRepository } }"
  }
}
