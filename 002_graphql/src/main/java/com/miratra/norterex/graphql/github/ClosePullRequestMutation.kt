/*
 * Sends GitHub's closePullRequest mutation through Apollo's Mutation contract and reads back the
 * closed pull request. The constructor keeps a node ID and a page size, serializeVariables hands
 * both to the variables adapter, and adapter() decodes the reply into Data, then ClosePullRequest,
 * then a PullRequest holding __typename and the shared PullRequest fragment. The page size never
 * reaches the closePullRequest input. It only caps the assignees, reviewRequests and reviews lists
 * inside that fragment. Instances never change after construction and compare by value, so two
 * requests with the same ID and page size are equal.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ClosePullRequestMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ClosePullRequestMutation_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequest as PullRequestFragment

class ClosePullRequestMutation(
  pullRequestId: String,
  pageSize: Int
) : Mutation<ClosePullRequestMutation.Data> {
  private val _pullRequestId : String = pullRequestId
  private val _pageSize : Int = pageSize

  fun getPullRequestId() : String = _pullRequestId
  fun getPageSize() : Int = _pageSize

  /**
   * Fixed id paired with OPERATION_DOCUMENT. If the document text is edited without changing this
   * id, the two no longer match for any lookup done by id.
   */
  override fun id(): String = "e4199a68b23b195ef0fc31bc9df171c0fc2c6290b8018d5f0c4dd633f376e4e7"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "ClosePullRequest"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Passes this instance so the adapter reads the values through the getters. The document
    // declares both variables non-null (ID!, Int!), which matches the non-null Kotlin types.
    ClosePullRequestMutation_VariablesAdapter.serializeVariables(writer , this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * obj() wraps the Data adapter so that it reads the JSON object under the response root into a
   * Data instance.
   */
  override fun adapter(): Adapter<Data> = ClosePullRequestMutation_ResponseAdapter.Data.obj()

  /**
   * Describes the response root as a field named data typed by the schema's Mutation type, with no
   * arguments or selections added here.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  override fun toString(): String =
      "ClosePullRequestMutation(pullRequestId=${getPullRequestId()}, pageSize=${getPageSize()})"

  /**
   * Uses the usual 31 multiplier over the same two fields that equals compares. For ID "a"
   * (hashCode 97) and page size 10: 31 * 97 + 10 = 3017.
   */
  override fun hashCode(): Int {
    var result = getPullRequestId().hashCode()
    result = (31 * result + getPageSize().hashCode())
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) { return true }
    if (other !is ClosePullRequestMutation) { return false }
    if (getPullRequestId() != other.getPullRequestId()) { return false }
    if (getPageSize() != other.getPageSize()) { return false }
    return true
  }

  /**
   * Payload of closePullRequest. pullRequest is nullable, so a reply with null here still yields
   * an object, and hashCode maps that null to 0.
   */
  class ClosePullRequest(pullRequest: PullRequest?) {
    private val _pullRequest : PullRequest? = pullRequest

    fun getPullRequest() : PullRequest? = _pullRequest

    override fun toString(): String = "ClosePullRequest(pullRequest=${getPullRequest()})"

    override fun hashCode(): Int {
      var result = getPullRequest()?.hashCode() ?: 0
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) { return true }
      if (other !is ClosePullRequest) { return false }
      if (getPullRequest() != other.getPullRequest()) { return false }
      return true
    }
  }

  /**
   * Keeps the concrete __typename next to the fragment data. equals and hashCode need both values
   * to match.
   */
  class PullRequest(
    __typename: String,
    pullRequest: PullRequestFragment
  ) {
    private val ___typename : String = __typename
    private val _pullRequest : PullRequestFragment =
        pullRequest

    fun get__typename() : String = ___typename
    fun getPullRequest() : PullRequestFragment = _pullRequest


    override fun toString(): String =
        "PullRequest(__typename=${get__typename()}, pullRequest=${getPullRequest()})"

    override fun hashCode(): Int {
      var result = get__typename().hashCode()
      result = (31 * result + getPullRequest().hashCode())
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) { return true }
      if (other !is PullRequest) { return false }
      if (get__typename() != other.get__typename()) { return false }
      if (getPullRequest() != other.getPullRequest()) { return false }
      return true
    }
  }

  /**
   * Root of the decoded reply. A null closePullRequest is kept as null and hashes to 0.
   */
  class Data(closePullRequest: ClosePullRequest?) : Mutation.Data {
    private val _closePullRequest : ClosePullRequest? = closePullRequest

    fun getClosePullRequest() : ClosePullRequest? = _closePullRequest

    override fun toString(): String = "Data(closePullRequest=${getClosePullRequest()})"

    override fun hashCode(): Int {
      var result = getClosePullRequest()?.hashCode() ?: 0
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) { return true }
      if (other !is Data) { return false }
      if (getClosePullRequest() != other.getClosePullRequest()) { return false }
      return true
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal $ into this raw string, which has no backslash escapes, so
     * $pullRequestId reaches the server as a GraphQL variable instead of a Kotlin template. The
     * three lists in the PullRequest fragment take first: $pageSize, and that is where the page
     * size takes effect.
     */
    val OPERATION_DOCUMENT: String = """mutation ClosePullRequest(${'$'}pullRequestId: ID!, ${'$'}pageSize: Int!) { closePullRequest(input: { pullRequestId: ${'$'}pullRequestId } ) { pullRequest { __typename ...PullRequest } } }  fragment PullRequestAuthor on Actor { __typename login ... on Node { id } }  fragment PullRequestRepository on Repository { name sshUrl url owner { login } }  fragment User on User { id login }  fragment PullRequest on PullRequest { id number title body updatedAt isDraft url state viewerDidAuthor baseRefName baseRefOid headRefName headRefOid author { __typename ...PullRequestAuthor } baseRepository { __typename ...PullRequestRepository } headRepository { __typename ...PullRequestRepository } assignees(first: ${'$'}pageSize) { nodes { __typename ...User } } reviewRequests(first: ${'$'}pageSize) { nodes { requestedReviewer { __typename ...User } } } reviews(first: ${'$'}pageSize) { nodes { state viewerDidAuthor } } repository { __typename ...PullRequestRepository } }"""

  }
}
