/*
 * Describes a GraphQL mutation that submits a pull request review with a chosen event. Apollo
 * writes event and id through the variables adapter, sends OPERATION_DOCUMENT, and parses the
 * reply into Data down to the review's state.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.SubmitPullRequestReviewMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.SubmitPullRequestReviewMutation_VariablesAdapter
import com.miratra.norterex.graphql.github.type.PullRequestReviewEvent
import com.miratra.norterex.graphql.github.type.PullRequestReviewState

/**
 * The id property is sent as pullRequestReviewId, so it identifies the review rather than the pull
 * request. It is separate from the id() method, which returns the fixed operation id.
 */
data class SubmitPullRequestReviewMutation(
  val event: PullRequestReviewEvent,
  val id: String
) : Mutation<SubmitPullRequestReviewMutation.Data> {
  override fun id(): String = "b9f95b27a797950d8da6d0655152b870d9fe347a7545f7e6508d17b966a5a895"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "SubmitPullRequestReview"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    SubmitPullRequestReviewMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = SubmitPullRequestReviewMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  /**
   * Both submitPullRequestReview and its pullRequestReview may be null, so callers reach state
   * only after two null checks.
   */
  data class Data(
    val submitPullRequestReview: SubmitPullRequestReview?
  ) : Mutation.Data

  data class SubmitPullRequestReview(
    val pullRequestReview: PullRequestReview?
  )

  data class PullRequestReview(
    val state: PullRequestReviewState
  )

  companion object {
    val OPERATION_DOCUMENT: String
      get() = "mutation SubmitPullRequestReview(${'$'}event: PullRequestReviewEvent!, ${'$'}id: ID!) { submitPullRequestReview(input: { event: ${'$'}event pullRequestReviewId: ${'$'}id } ) { pullRequestReview { state } } }"
  }
}
