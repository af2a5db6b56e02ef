/*
 * Apollo query that loads one pull request by node id, returning a page of its issue comments and
 * a page of its reviews in a single request. The variables adapter writes the four constructor
 * properties as GraphQL variables, and the response adapter builds the nested classes from Data
 * down to the fragment wrappers. Each list carries a Pagination fragment (hasNextPage, endCursor)
 * whose cursor goes back in as afterComments or afterReviews to fetch the next page.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadPagedPullRequestCommentsQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadPagedPullRequestCommentsQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.IssueComment
import com.miratra.norterex.graphql.github.fragment.Pagination
import com.miratra.norterex.graphql.github.fragment.PullRequestReview

/**
 * Both connections take pageSize as their first argument, but each has its own after cursor, so
 * comments and reviews can be paged separately.
 */
data class ReadPagedPullRequestCommentsQuery(
  val id: String,
  val pageSize: Int,
  val afterComments: Optional<String?>,
  val afterReviews: Optional<String?>,
) : Query<ReadPagedPullRequestCommentsQuery.Data> {
  /**
   * Returns the fixed OPERATION_ID, not the id property, which is the pull request's node id
   * variable.
   */
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    ReadPagedPullRequestCommentsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
  }

  /**
   * obj() wraps the generated adapter so Data is read as a JSON object.
   */
  override fun adapter(): Adapter<Data> = ReadPagedPullRequestCommentsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  public data class Data(
    public val node: Node?,
  ) : Query.Data

  /**
   * onPullRequest is set only when the node matches the PullRequest inline fragment; for any other
   * type it is null.
   */
  public data class Node(
    public val __typename: String,
    public val onPullRequest: OnPullRequest?,
  )

  public data class OnPullRequest(
    public val id: String,
    public val comments: Comments,
    public val reviews: Reviews?,
  )

  public data class Comments(
    public val pageInfo: PageInfo,
    public val nodes: List<Node1?>?,
  )

  public data class PageInfo(
    public val __typename: String,
    public val pagination: Pagination,
  )

  public data class Node1(
    public val __typename: String,
    public val issueComment: IssueComment,
  )

  public data class Reviews(
    public val pageInfo: PageInfo1,
    public val nodes: List<Node2?>?,
  )

  /**
   * Same shape as PageInfo; each selection in the document gets its own class.
   */
  public data class PageInfo1(
    public val __typename: String,
    public val pagination: Pagination,
  )

  public data class Node2(
    public val __typename: String,
    public val pullRequestReview: PullRequestReview,
  )

  public companion object {
    public const val OPERATION_ID: String =
        "093e033fecc85dcd2e5c4dc1d64351d7ffac28457771ce30a1ddfa6838311163"

    /**
     * ${'$'} emits a literal dollar sign without starting a Kotlin template. The review comments
     * inside PullRequestReview use a fixed first: 100 and do not follow this query's page
     * variables.
     */
    public val OPERATION_DOCUMENT: String
      get() = "query ReadPagedPullRequestComments(${'$'}id: ID!, ${'$'}pageSize: Int!, ${'$'}afterComments: String, ${'$'}afterReviews: String) { node(id: ${'$'}id) { __typename ... on PullRequest { id comments(first: ${'$'}pageSize, after: ${'$'}afterComments) { pageInfo { __typename ...Pagination } nodes { __typename ...IssueComment } } reviews(first: ${'$'}pageSize, after: ${'$'}afterReviews) { pageInfo { __typename ...Pagination } nodes { __typename ...PullRequestReview } } } } }  fragment Pagination on PageInfo { hasNextPage endCursor }  fragment Author on Actor { __typename login ... on Node { id } }  fragment IssueComment on IssueComment { id body databaseId updatedAt author { __typename ...Author } }  fragment PullRequestReviewComment on PullRequestReviewComment { id body databaseId updatedAt path position state author { __typename ...Author } pullRequestReview { id } }  fragment PullRequestReview on PullRequestReview { id comments(first: 100) { pageInfo { hasNextPage endCursor } nodes { __typename ...PullRequestReviewComment } } }"

    public const val OPERATION_NAME: String = "ReadPagedPullRequestComments"
  }
}
