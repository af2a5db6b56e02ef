/*
 * Describes the GraphQL mutation that deletes one pull request review comment by its node ID, for
 * an Apollo client. The client reads document() and name() to build the request.
 * serializeVariables writes the single id variable through the variables adapter, and adapter()
 * decodes the JSON reply into Data. Only clientMutationId is selected, so the reply carries
 * nothing about the deleted comment.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.DeletePullRequestReviewCommentMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.DeletePullRequestReviewCommentMutation_VariablesAdapter

data class DeletePullRequestReviewCommentMutation(
  val id: String
) : Mutation<DeletePullRequestReviewCommentMutation.Data> {
  override fun id(): String = "5fd46ba6a95a9dcab6cfb74b653a10833e62426028147bbc74962f525da710f7"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "DeletePullRequestReviewComment"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    DeletePullRequestReviewCommentMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = DeletePullRequestReviewCommentMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  /**
   * The field is nullable, so a reply whose deletePullRequestReviewComment is null decodes here
   * instead of failing.
   */
  data class Data(
    val deletePullRequestReviewComment: DeletePullRequestReviewComment?
  ) : Mutation.Data

  data class DeletePullRequestReviewComment(
    val clientMutationId: String?
  )

  companion object {
    /**
     * ${'$'} yields a literal dollar sign, so the text holds $id as a GraphQL variable instead of
     * a Kotlin string template.
     */
    val OPERATION_DOCUMENT: String
      get() = """mutation DeletePullRequestReviewComment(${'$'}id: ID!) { deletePullRequestReviewComment(input: { id: ${'$'}id } ) { clientMutationId } }"""
  }
}
