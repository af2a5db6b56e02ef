/*
 * Fetches a batch of nodes by their IDs in one GraphQL read and, for each node that is a pull
 * request, returns its id, its first pageSize issue comments and its first pageSize reviews, each
 * list with its paging info. The Apollo runtime sends OPERATION_DOCUMENT with the variables
 * written by the variables adapter, then parses the reply through the response adapter into the
 * nested Data classes below. Each review carries only its first 100 review comments, a limit
 * written into the document rather than taken from pageSize.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadPullRequestCommentsQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadPullRequestCommentsQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.IssueComment
import com.miratra.norterex.graphql.github.fragment.Pagination
import com.miratra.norterex.graphql.github.fragment.PullRequestReview
import java.io.IOException

// @formatter:off
data class ReadPullRequestCommentsQuery(val ids: List<String>, val pageSize: Int): Query<ReadPullRequestCommentsQuery.Data> {

  /**
   * Entries in nodes may be null, as the list's element type allows, so callers must skip them.
   */
  data class Data(val nodes: List<Node?>): Query.Data {
  }

  /**
   * onPullRequest is set only when the node is a PullRequest, matching the inline fragment in the
   * document; for any other type it stays null.
   */
  data class Node(val __typename: String, val onPullRequest: OnPullRequest?) {
  }

  data class OnPullRequest(val id: String, val comments: Comments, val reviews: Reviews?) {
  }

  /**
   * nodes can be null as a whole and can also hold null entries, so both cases need checking
   * before reading comments.
   */
  data class Comments(val pageInfo: PageInfo, val nodes: List<Node1?>?) {
  }

  /**
   * pagination holds hasNextPage and endCursor, but the document takes no cursor variable, so this
   * query only ever reads the first page.
   */
  data class PageInfo(val __typename: String, val pagination: Pagination) {
  }

  data class Node1(val __typename: String, val issueComment: IssueComment) {
  }

  data class Reviews(val pageInfo: PageInfo1, val nodes: List<Node2?>?) {
  }

  data class PageInfo1(val __typename: String, val pagination: Pagination) {
  }

  data class Node2(val __typename: String, val pullRequestReview: PullRequestReview) {
  }

  override fun id() = "b03eaad64a0d0cbc0fb6bee70f7f4d6adb982f10aaf69e4e087e80ee96ffedfe"

  override fun document() = OPERATION_DOCUMENT

  override fun name() = "ReadPullRequestComments"

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    ReadPullRequestCommentsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = ReadPullRequestCommentsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  companion object {
    // The ${'$'} escapes stop Kotlin from treating the variable names as string templates; ids and
    // pageSize must match the names that serializeVariables writes.
    val OPERATION_DOCUMENT: String
      get() = "query ReadPullRequestComments(${'$'}ids: [ID!]!, ${'$'}pageSize: Int!) { nodes(ids: ${'$'}ids) { __typename ... on PullRequest { id comments(first: ${'$'}pageSize) { pageInfo { __typename ...Pagination } nodes { __typename ...IssueComment } } reviews(first: ${'$'}pageSize) { pageInfo { __typename ...Pagination } nodes { __typename ...PullRequestReview } } } } }  fragment Pagination on PageInfo { hasNextPage endCursor }  fragment Author on Actor { __typename login ... on Node { id } }  fragment IssueComment on IssueComment { id body databaseId updatedAt author { __typename ...Author } }  fragment PullRequestReviewComment on PullRequestReviewComment { id body databaseId updatedAt path position state author { __typename ...Author } pullRequestReview { id } }  fragment PullRequestReview on PullRequestReview { id comments(first: 100) { pageInfo { hasNextPage endCursor } nodes { __typename ...PullRequestReviewComment } } }"
  }
}
// @formatter:on
