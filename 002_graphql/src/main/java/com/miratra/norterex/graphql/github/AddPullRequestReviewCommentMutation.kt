/*
 * Holds one GraphQL mutation that adds a review comment at a file path and position of a pull
 * request, for an Apollo client. The variables adapter writes id, path, position and body into the
 * request alongside OPERATION_DOCUMENT. The response adapter maps the reply into Data, whose
 * comment carries the PullRequestReviewComment fragment.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.AddPullRequestReviewCommentMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.AddPullRequestReviewCommentMutation_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment

/**
 * All four constructor values are sent as variables and take part in equals, hashCode and
 * toString. None may be null, since the document declares each as required.
 */
class AddPullRequestReviewCommentMutation(
  val id: String,
  val path: String,
  val position: Int,
  val body: String
) : Mutation<AddPullRequestReviewCommentMutation.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    AddPullRequestReviewCommentMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> =
      AddPullRequestReviewCommentMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  override fun toString(): String = "AddPullRequestReviewCommentMutation(id=$id, path=$path," +
      " position=$position, body=$body)"

  /**
   * Folds the four fields in order, multiplying by 31 at each step; for field hashes 1, 2, 3 and 4
   * the result is ((1 * 31 + 2) * 31 + 3) * 31 + 4 = 31810.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + path.hashCode()
    result = result * 31 + position.hashCode()
    result = result * 31 + body.hashCode()
    return result
  }

  /**
   * Compares the same four fields that hashCode uses, so equal mutations always hash alike.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AddPullRequestReviewCommentMutation) return false
    if(id != other.id) return false
    if(path != other.path) return false
    if(position != other.position) return false
    if(body != other.body) return false
    return true
  }

  /**
   * Both addPullRequestReviewComment and its comment are nullable, so callers must check each
   * level before reading the review comment.
   */
  data class Data(
    val addPullRequestReviewComment: AddPullRequestReviewComment?
  ) : Mutation.Data

  data class AddPullRequestReviewComment(
    val comment: Comment?
  )

  data class Comment(
    val __typename: String,
    val pullRequestReviewComment: PullRequestReviewComment
  )

  companion object {
    const val OPERATION_ID: String =
        "73576d8c0b01f51f26659bac3ef53886d2a7963746c025f03834ab866ba6938e"

    /**
     * The id variable is passed as pullRequestId. Through the PullRequestReviewComment fragment,
     * the selection also returns path, position, state and the id of the parent review.
     */
    val OPERATION_DOCUMENT: String = "mutation AddPullRequestReviewComment(\$id: ID!, \$path:" +
        " String!, \$position: Int!, \$body: String!) {" +
        " addPullRequestReviewComment(input: { pullRequestId: \$id path: \$path position:" +
        " \$position body: \$body } ) { comment { __typename" +
        " ...PullRequestReviewComment } } }  fragment Author on Actor {" +
        " __typename login ... on Node { id } }  fragment PullRequestReviewComment on" +
        " PullRequestReviewComment { id body databaseId updatedAt path position state author {" +
        " __typename ...Author } pullRequestReview { id } }"

    const val OPERATION_NAME: String = "AddPullRequestReviewComment"
  }
}
