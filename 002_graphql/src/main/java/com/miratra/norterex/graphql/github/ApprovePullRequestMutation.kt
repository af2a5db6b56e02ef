/*
 * Defines an Apollo mutation that adds a review with the given event to a pull request and reads
 * back that pull request. The four constructor properties become the operation's $id, $commitId,
 * $state and $pageSize variables through the variables adapter. The response adapter parses the
 * reply into nested Data, AddPullRequestReview, PullRequestReview and PullRequest objects, and the
 * last of these wraps the shared PullRequest fragment. The Apollo runtime calls the overrides, and
 * the class holds no mutable state.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ApprovePullRequestMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ApprovePullRequestMutation_VariablesAdapter
import com.miratra.norterex.graphql.github.type.PullRequestReviewEvent

/**
 * Adds a review with the given event to a pull request at the specified commit id.
 */
data class ApprovePullRequestMutation(
  val id: String,
  val commitId: Any,
  val state: PullRequestReviewEvent,
  val pageSize: Int,
) : Mutation<ApprovePullRequestMutation.Data> {
  /**
   * Apollo can send this fixed identifier to refer to the operation in place of the full document
   * text.
   */
  override fun id(): String = "7e313e9f4d629e2dac8ff9d02e74603b5d55d6d6281c07199f7a4a4204bf3c95"

  /**
   * The text includes every fragment definition, because ...PullRequest spreads further into the
   * author, repository and user fragments, and the server needs them all.
   */
  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "ApprovePullRequest"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // commitId is declared Any to match the GitObjectID! custom scalar, so how it is written
    // depends on this adapter and customScalarAdapters.
    ApprovePullRequestMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * obj() reads the reply as a JSON object; addPullRequestReview and pullRequestReview are
   * nullable, so a null from the server yields a Data without a review.
   */
  override fun adapter(): Adapter<Data> = ApprovePullRequestMutation_ResponseAdapter.Data.obj()

  /**
   * The root field is named data and typed as the schema's Mutation, giving Apollo the top of the
   * selection tree for this operation.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  /**
   * Mutation root
   */
  data class Data(
    val addPullRequestReview: AddPullRequestReview?,
  ) : Mutation.Data

  /**
   * Result of the addPullRequestReview mutation.
   */
  data class AddPullRequestReview(
    val pullRequestReview: PullRequestReview?,
  )

  /**
   * A review object for a given pull request.
   */
  data class PullRequestReview(
    /**
     * Identifies the pull request associated with this pull request review.
     */
    val pullRequest: PullRequest,
  )

  /**
   * A pull request together with the fields of the PullRequest fragment.
   */
  data class PullRequest(
    val __typename: String,
    val pullRequest: com.miratra.norterex.graphql.github.fragment.PullRequest,
  )

  companion object {
    /**
     * $pageSize is used in three places: assignees, reviewRequests and reviews each take first:
     * $pageSize. For example, a pageSize of 10 returns at most 10 of each.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation ApprovePullRequest(${'$'}id: ID!, ${'$'}commitId: GitObjectID!, ${'$'}state: PullRequestReviewEvent!, ${'$'}pageSize: Int!) { addPullRequestReview(input: { pullRequestId: ${'$'}id commitOID: ${'$'}commitId event: ${'$'}state } ) { pullRequestReview { pullRequest { __typename ...PullRequest } } } }  fragment PullRequestAuthor on Actor { __typename login ... on Node { id } }  fragment PullRequestRepository on Repository { name sshUrl url owner { login } }  fragment User on User { id login }  fragment PullRequest on PullRequest { id number title body updatedAt isDraft url state viewerDidAuthor baseRefName baseRefOid headRefName headRefOid author { __typename ...PullRequestAuthor } baseRepository { __typename ...PullRequestRepository } headRepository { __typename ...PullRequestRepository } assignees(first: ${'$'}pageSize) { nodes { __typename ...User } } reviewRequests(first: ${'$'}pageSize) { nodes { requestedReviewer { __typename ...User } } } reviews(first: ${'$'}pageSize) { nodes { state viewerDidAuthor } } repository { __typename ...PullRequestRepository } }"
  }
}
