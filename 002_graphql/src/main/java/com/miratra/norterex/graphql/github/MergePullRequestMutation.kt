/*
 * Describes the GraphQL mutation that merges one pull request, identified by its node ID, with a
 * chosen merge method and commit message, for an Apollo client. serializeVariables writes all five
 * variables through the variables adapter, and adapter() decodes the reply into Data. In Data, the
 * merged pull request arrives through the shared PullRequest fragment class. That fragment also
 * lists assignees, review requests and reviews, so the mutation needs pageSize even though the
 * merge input never uses it.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.MergePullRequestMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.MergePullRequestMutation_VariablesAdapter
import com.miratra.norterex.graphql.github.type.PullRequestMergeMethod

/**
 * commitBody is Optional: Absent leaves it out of the request, while Present(null) sends an
 * explicit null. pageSize caps each of the assignees, reviewRequests and reviews lists in the
 * returned pull request; for example, 10 gives at most ten of each.
 */
data class MergePullRequestMutation(
  val id: String,
  val mergeMethod: PullRequestMergeMethod,
  val commitHeadline: String,
  val commitBody: Optional<String?>,
  val pageSize: Int
) : Mutation<MergePullRequestMutation.Data> {
  override fun id(): String = "c7dac22aa0f1d43ba35fc2bf8ec26375b9e6d0e38384173e9aa8d6f88919e50d"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "MergePullRequest"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    MergePullRequestMutation_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = MergePullRequestMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  /**
   * Data is nullable at both levels, so a reply without a merge payload, or without its pull
   * request, decodes to null here rather than failing.
   */
  data class Data(
    val mergePullRequest: MergePullRequest?
  ) : Mutation.Data

  data class MergePullRequest(
    val pullRequest: PullRequest?
  )

  data class PullRequest(
    val __typename: String,
    val pullRequest: com.miratra.norterex.graphql.github.fragment.PullRequest
  )

  companion object {
    val OPERATION_DOCUMENT: String
      get() = """mutation MergePullRequest(${'$'}id: ID!, ${'$'}mergeMethod: PullRequestMergeMethod!, ${'$'}commitHeadline: String!, ${'$'}commitBody: String, ${'$'}pageSize: Int!) { mergePullRequest(input: { pullRequestId: ${'$'}id mergeMethod: ${'$'}mergeMethod commitHeadline: ${'$'}commitHeadline commitBody: ${'$'}commitBody } ) { pullRequest { __typename ...PullRequest } } }  fragment PullRequestAuthor on Actor { __typename login ... on Node { id } }  fragment PullRequestRepository on Repository { name sshUrl url owner { login } }  fragment User on User { id login }  fragment PullRequest on PullRequest { id number title body updatedAt isDraft url state viewerDidAuthor baseRefName baseRefOid headRefName headRefOid author { __typename ...PullRequestAuthor } baseRepository { __typename ...PullRequestRepository } headRepository { __typename ...PullRequestRepository } assignees(first: ${'$'}pageSize) { nodes { __typename ...User } } reviewRequests(first: ${'$'}pageSize) { nodes { requestedReviewer { __typename ...User } } } reviews(first: ${'$'}pageSize) { nodes { state viewerDidAuthor } } repository { __typename ...PullRequestRepository } }"""
  }
}
