/*
 * Sends the id and new body of a pull request review comment as a GraphQL mutation and reads back
 * the updated comment. Apollo writes the two variables through serializeVariables, sends
 * OPERATION_DOCUMENT and parses the reply with the response adapter into the nested Data,
 * UpdatePullRequestReviewComment and PullRequestReviewComment classes. Both outer levels may be
 * null, but a present comment always carries __typename and its fragment data.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.UpdatePullRequestReviewCommentMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.UpdatePullRequestReviewCommentMutation_VariablesAdapter

data class UpdatePullRequestReviewCommentMutation(
  val id: String,
  val body: String
) : Mutation<UpdatePullRequestReviewCommentMutation.Data> {
  override fun id(): String = "433c0f263f80cc512b5f35e47c177931bfd01be98d5b8e5141eedcf304fcbecd"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "UpdatePullRequestReviewComment"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    // Passes this instance so the variables adapter can read the id and body properties;
    // withDefaultValues is forwarded unchanged.
    UpdatePullRequestReviewCommentMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = UpdatePullRequestReviewCommentMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  companion object {
    val OPERATION_DOCUMENT: String
      get() {
        // The dollar signs are escaped so Kotlin does not interpolate them. The document keeps $id
        // and $body, the keys the variables adapter must write. The two fragment definitions are
        // appended because the selection spreads them.
        return "mutation UpdatePullRequestReviewComment(\$id: ID!, \$body: String!) { updatePullRequestReviewComment(input: { pullRequestReviewCommentId: \$id body: \$body } ) { pullRequestReviewComment { __typename ...PullRequestReviewComment } } }  fragment Author on Actor { __typename login ... on Node { id } }  fragment PullRequestReviewComment on PullRequestReviewComment { id body databaseId updatedAt path position state author { __typename ...Author } pullRequestReview { id } }"
      }
  }

  data class Data(
    val updatePullRequestReviewComment: UpdatePullRequestReviewComment?
  ) : Mutation.Data

  data class UpdatePullRequestReviewComment(
    val pullRequestReviewComment: PullRequestReviewComment?
  )

  /**
   * Keeps __typename next to the fragment object, so the concrete type stays known even though the
   * fields live in the shared fragment class.
   */
  data class PullRequestReviewComment(
    val __typename: String,
    val pullRequestReviewComment: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment
  )
}
