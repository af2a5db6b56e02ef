/*
 * Sends GitHub's deleteIssueComment mutation through Apollo's Mutation contract for one comment
 * node ID. The ID is the only variable. serializeVariables passes it to the variables adapter, and
 * adapter() decodes the reply into Data, which holds a DeleteIssueComment carrying only a nullable
 * clientMutationId. The mutation has no fragments or page size, so its document is a single short
 * operation. Every class compares by value.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.DeleteIssueCommentMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.DeleteIssueCommentMutation_VariablesAdapter

/**
 * The ID is declared non-null both here and in the document (ID!).
 */
class DeleteIssueCommentMutation(id: String) : Mutation<DeleteIssueCommentMutation.Data> {
  private val _id : String = id

  fun getId() : String = _id

  /**
   * Fixed id paired with OPERATION_DOCUMENT. If the document text is edited without changing this
   * id, the two no longer match for any lookup done by id.
   */
  override fun id(): String = "ac6be2d7d60ec90885e4985402934b8746951a3e72ec55c7f35c54e04bcf38c1"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "DeleteIssueComment"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    DeleteIssueCommentMutation_VariablesAdapter.serializeVariables(writer , this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = DeleteIssueCommentMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  override fun toString(): String = "DeleteIssueCommentMutation(id=${getId()})"

  /**
   * With one field, the hash is simply the ID string's hashCode, for example 97 for "a".
   */
  override fun hashCode(): Int {
    var result = getId().hashCode()
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) { return true }
    if (other !is DeleteIssueCommentMutation) { return false }
    if (getId() != other.getId()) { return false }
    return true
  }

  /**
   * The selection asks only for clientMutationId, and the input sets only id, so this payload
   * holds no field of the deleted comment. A null value hashes to 0.
   */
  class DeleteIssueComment(clientMutationId: String?) {
    private val _clientMutationId : String? = clientMutationId

    fun getClientMutationId() : String? = _clientMutationId

    override fun toString(): String = "DeleteIssueComment(clientMutationId=${getClientMutationId()})"

    override fun hashCode(): Int {
      var result = getClientMutationId()?.hashCode() ?: 0
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) { return true }
      if (other !is DeleteIssueComment) { return false }
      if (getClientMutationId() != other.getClientMutationId()) { return false }
      return true
    }
  }

  /**
   * Root of the decoded reply. A null deleteIssueComment is kept as null, and two such Data
   * instances are equal.
   */
  class Data(deleteIssueComment: DeleteIssueComment?) : Mutation.Data {
    private val _deleteIssueComment : DeleteIssueComment? =
        deleteIssueComment

    fun getDeleteIssueComment() : DeleteIssueComment? = _deleteIssueComment

    override fun toString(): String = "Data(deleteIssueComment=${getDeleteIssueComment()})"

    override fun hashCode(): Int {
      var result = getDeleteIssueComment()?.hashCode() ?: 0
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) { return true }
      if (other !is Data) { return false }
      if (getDeleteIssueComment() != other.getDeleteIssueComment()) { return false }
      return true
    }
  }

  companion object {
    /**
     * ${'$'} puts a literal $ into the raw string, so $id reaches the server as the GraphQL
     * variable named in the operation header.
     */
    val OPERATION_DOCUMENT: String = """mutation DeleteIssueComment(${'$'}id: ID!) { deleteIssueComment(input: { id: ${'$'}id } ) { clientMutationId } }"""

  }
}
