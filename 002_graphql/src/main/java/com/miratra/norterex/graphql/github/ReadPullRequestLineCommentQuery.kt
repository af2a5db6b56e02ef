/*
 * Fetches a single node by its ID and, when that node is a pull request review comment, reads its
 * body, path, position, state, author and parent review id. Apollo sends OPERATION_DOCUMENT with
 * the single id variable written by the variables adapter, then decodes the reply through the
 * response adapter into Data, Node and OnPullRequestReviewComment, nested in that order.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadPullRequestLineCommentQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadPullRequestLineCommentQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment
import java.io.IOException

// @formatter:off
data class ReadPullRequestLineCommentQuery(val id: String): Query<ReadPullRequestLineCommentQuery.Data> {

  /**
   * node is nullable, so callers must handle a null result before reading any further.
   */
  data class Data(val node: Node?): Query.Data {
  }

  /**
   * onPullRequestReviewComment is null whenever __typename names another type, so an id of the
   * wrong kind gives a non-null node with no comment in it.
   */
  data class Node(val __typename: String, val onPullRequestReviewComment: OnPullRequestReviewComment?) {
  }

  data class OnPullRequestReviewComment(val __typename: String, val pullRequestReviewComment: PullRequestReviewComment) {
  }

  override fun id() = "3caa190d165a6ded318d6d2f2cd40798b12a8031890bcddb2963ba1a9c294f5b"

  override fun document() = OPERATION_DOCUMENT

  override fun name() = "ReadPullRequestLineComment"

  @Throws(IOException::class)
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    ReadPullRequestLineCommentQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = ReadPullRequestLineCommentQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  companion object {
    // __typename is requested both on node and inside the inline fragment, which is why
    // OnPullRequestReviewComment has its own __typename field next to the fragment data.
    val OPERATION_DOCUMENT: String
      get() = "query ReadPullRequestLineComment(${'$'}id: ID!) { node(id: ${'$'}id) { __typename ... on PullRequestReviewComment { __typename ...PullRequestReviewComment } } }  fragment Author on Actor { __typename login ... on Node { id } }  fragment PullRequestReviewComment on PullRequestReviewComment { id body databaseId updatedAt path position state author { __typename ...Author } pullRequestReview { id } }"
  }
}
// @formatter:on
