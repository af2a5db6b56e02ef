/*
 * Describes one GraphQL mutation that adds a comment to the subject named by id, for an Apollo
 * client. The client sends OPERATION_DOCUMENT with the id and body variables written by the
 * variables adapter. It then parses the reply through the response adapter into the nested Data
 * classes. Equality and hashing cover both variables, so two instances with the same id and body
 * compare equal.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.AddPullRequestIssueCommentMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.AddPullRequestIssueCommentMutation_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.IssueComment

/**
 * Add a comment to a PullRequest object
 **/
class AddPullRequestIssueCommentMutation(
  val id: String,
  val body: String
) : Mutation<AddPullRequestIssueCommentMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    AddPullRequestIssueCommentMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> =
      AddPullRequestIssueCommentMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  override fun toString(): String = "AddPullRequestIssueCommentMutation(id=$id, body=$body)"

  /**
   * Combines the fields in declaration order with multiplier 31; for field hashes 1 and 2 the
   * result is 1 * 31 + 2 = 33.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + body.hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AddPullRequestIssueCommentMutation) return false
    if(id != other.id) return false
    if(body != other.body) return false
    return true
  }

  /**
   * Each level from addComment down to node is nullable, so callers must check every step before
   * reaching the comment.
   */
  data class Data(
    val addComment: AddComment?
  ) : Mutation.Data

  data class AddComment(
    val commentEdge: CommentEdge?
  )

  data class CommentEdge(
    val node: Node?
  )

  /**
   * __typename comes from the selection, and issueComment holds the IssueComment fragment fields
   * read from the same node.
   */
  data class Node(
    val __typename: String,
    val issueComment: IssueComment
  )

  companion object {
    const val OPERATION_ID: String =
        "fa77c9b19311e6f0f14f20e85d2b6d1f27b78ce0c8700f4de584bb6e9bb97e4a"

    /**
     * The id variable is passed as subjectId, and the two fragments after the operation supply the
     * fields that IssueComment selects.
     */
    val OPERATION_DOCUMENT: String = "mutation AddPullRequestIssueComment(\$id: ID!, \$body:" +
        " String!) { addComment(input: { subjectId: \$id body: \$body } ) { commentEdge { node {" +
        " __typename ...IssueComment } } } }  fragment Author on Actor { __typename login ... on" +
        " Node { id } }  fragment IssueComment on IssueComment { id body databaseId updatedAt" +
        " author { __typename ...Author } }"

    const val OPERATION_NAME: String = "AddPullRequestIssueComment"
  }
}
