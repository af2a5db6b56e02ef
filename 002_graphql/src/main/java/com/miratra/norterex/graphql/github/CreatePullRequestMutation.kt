/*
 * Sends GitHub's createPullRequest mutation through Apollo's Mutation contract and decodes the new
 * pull request. Seven constructor values flow unchanged through the getters into the variables
 * adapter. Six of them build the mutation's input object. The seventh, pageSize, only limits the
 * assignees, reviewRequests and reviews lists in the returned PullRequest fragment. The reply
 * decodes into Data, then CreatePullRequest, then a PullRequest holding __typename and the
 * fragment, and every level may be null except the last. Each class is immutable and compares by
 * value over all of its fields.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.CreatePullRequestMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.CreatePullRequestMutation_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequest as PullRequestFragment

class CreatePullRequestMutation(
  baseRefName: String,
  headRefName: String,
  title: String,
  repositoryId: String,
  body: String,
  draft: Boolean,
  pageSize: Int
) : Mutation<CreatePullRequestMutation.Data> {
  /**
   * All seven values are fixed at construction. The document declares each as non-null (String!,
   * ID!, Boolean!, Int!), so an empty title or body is still sent as an empty string, never left
   * out.
   */
  private val _baseRefName : String = baseRefName
  private val _headRefName : String = headRefName
  private val _title : String = title
  private val _repositoryId : String = repositoryId
  private val _body : String = body
  private val _draft : Boolean = draft
  private val _pageSize : Int = pageSize

  fun getBaseRefName() : String = _baseRefName
  fun getHeadRefName() : String = _headRefName
  fun getTitle() : String = _title
  fun getRepositoryId() : String = _repositoryId
  fun getBody() : String = _body
  fun getDraft() : Boolean = _draft
  fun getPageSize() : Int = _pageSize

  /**
   * Fixed id paired with OPERATION_DOCUMENT. If the document text is edited without changing this
   * id, the two no longer match for any lookup done by id.
   */
  override fun id(): String = "4cfac58219f191e640ff798b7046f682caea34dd7f51da283a3016bf6d7554a8"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "CreatePullRequest"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // The adapter reads each variable back through the getters of this instance. withDefaultValues
    // is passed through unchanged.
    CreatePullRequestMutation_VariablesAdapter.serializeVariables(writer , this,
        customScalarAdapters, withDefaultValues)
  }

  /**
   * obj() wraps the Data adapter so that it reads the JSON object under the response root into a
   * Data instance.
   */
  override fun adapter(): Adapter<Data> = CreatePullRequestMutation_ResponseAdapter.Data.obj()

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
      "CreatePullRequestMutation(baseRefName=${getBaseRefName()}, headRefName=${getHeadRefName()}, title=${getTitle()}, repositoryId=${getRepositoryId()}, body=${getBody()}, draft=${getDraft()}, pageSize=${getPageSize()})"

  /**
   * Folds the fields in the same order as equals, multiplying by 31 at each step. Boolean.hashCode
   * gives 1231 for true and 1237 for false, so two requests that differ only in draft have hashes
   * that differ by 6 (1237 − 1231).
   */
  override fun hashCode(): Int {
    var result = getBaseRefName().hashCode()
    result = (31 * result + getHeadRefName().hashCode())
    result = (31 * result + getTitle().hashCode())
    result = (31 * result + getRepositoryId().hashCode())
    result = (31 * result + getBody().hashCode())
    result = (31 * result + getDraft().hashCode())
    result = (31 * result + getPageSize().hashCode())
    return result
  }

  /**
   * Returns false at the first field that differs. It checks the same seven fields that hashCode
   * uses, which keeps the equals/hashCode contract.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) { return true }
    if (other !is CreatePullRequestMutation) { return false }
    if (getBaseRefName() != other.getBaseRefName()) { return false }
    if (getHeadRefName() != other.getHeadRefName()) { return false }
    if (getTitle() != other.getTitle()) { return false }
    if (getRepositoryId() != other.getRepositoryId()) { return false }
    if (getBody() != other.getBody()) { return false }
    if (getDraft() != other.getDraft()) { return false }
    if (getPageSize() != other.getPageSize()) { return false }
    return true
  }

  /**
   * Pairs the concrete __typename with the shared PullRequest fragment data. Neither value is
   * nullable, so hashCode needs no null handling here.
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
   * Payload of createPullRequest. A null pullRequest is kept as null and hashes to 0.
   */
  class CreatePullRequest(pullRequest: PullRequest?) {
    private val _pullRequest : PullRequest? = pullRequest

    fun getPullRequest() : PullRequest? = _pullRequest

    override fun toString(): String = "CreatePullRequest(pullRequest=${getPullRequest()})"

    override fun hashCode(): Int {
      var result = getPullRequest()?.hashCode() ?: 0
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) { return true }
      if (other !is CreatePullRequest) { return false }
      if (getPullRequest() != other.getPullRequest()) { return false }
      return true
    }
  }

  /**
   * Root of the decoded reply. createPullRequest is nullable, so a reply with null under that
   * field still decodes to a Data.
   */
  class Data(createPullRequest: CreatePullRequest?) : Mutation.Data {
    private val _createPullRequest : CreatePullRequest? =
        createPullRequest

    fun getCreatePullRequest() : CreatePullRequest? = _createPullRequest

    override fun toString(): String = "Data(createPullRequest=${getCreatePullRequest()})"

    override fun hashCode(): Int {
      var result = getCreatePullRequest()?.hashCode() ?: 0
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) { return true }
      if (other !is Data) { return false }
      if (getCreatePullRequest() != other.getCreatePullRequest()) { return false }
      return true
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal $ into this raw string, so each $name reaches the server as a GraphQL
     * variable. The input object takes six of the variables, and $pageSize appears only in the
     * first: arguments inside the PullRequest fragment.
     */
    val OPERATION_DOCUMENT: String = """mutation CreatePullRequest(${'$'}baseRefName: String!, ${'$'}headRefName: String!, ${'$'}title: String!, ${'$'}repositoryId: ID!, ${'$'}body: String!, ${'$'}draft: Boolean!, ${'$'}pageSize: Int!) { createPullRequest(input: { baseRefName: ${'$'}baseRefName headRefName: ${'$'}headRefName title: ${'$'}title repositoryId: ${'$'}repositoryId body: ${'$'}body draft: ${'$'}draft } ) { pullRequest { __typename ...PullRequest } } }  fragment PullRequestAuthor on Actor { __typename login ... on Node { id } }  fragment PullRequestRepository on Repository { name sshUrl url owner { login } }  fragment User on User { id login }  fragment PullRequest on PullRequest { id number title body updatedAt isDraft url state viewerDidAuthor baseRefName baseRefOid headRefName headRefOid author { __typename ...PullRequestAuthor } baseRepository { __typename ...PullRequestRepository } headRepository { __typename ...PullRequestRepository } assignees(first: ${'$'}pageSize) { nodes { __typename ...User } } reviewRequests(first: ${'$'}pageSize) { nodes { requestedReviewer { __typename ...User } } } reviews(first: ${'$'}pageSize) { nodes { state viewerDidAuthor } } repository { __typename ...PullRequestRepository } }"""

  }
}
