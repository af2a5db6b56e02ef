/*
 * Describes a GraphQL mutation that replaces the body of a comment given its id. Apollo writes id
 * and body through the variables adapter, sends OPERATION_DOCUMENT, and parses the reply into
 * Data, whose comment carries the IssueComment fragment fields.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.UpdateIssueCommentMutation_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.UpdateIssueCommentMutation_VariablesAdapter

/**
 * The id property names the comment to edit and is distinct from the id() method, which returns
 * the fixed operation id.
 */
data class UpdateIssueCommentMutation(
  val id: String,
  val body: String
) : Mutation<UpdateIssueCommentMutation.Data> {
  override fun id(): String = "f4f9f077dc408d94bec2c7d38ec725e4e5c512ece950720cda7d1b94410fe9e8"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "UpdateIssueComment"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
    UpdateIssueCommentMutation_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = UpdateIssueCommentMutation_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Mutation.type
  )
  .build()

  data class Data(
    val updateIssueComment: UpdateIssueComment?
  ) : Mutation.Data

  data class UpdateIssueComment(
    val issueComment: IssueComment?
  )

  /**
   * Full qualification tells this nested class apart from the fragment type of the same name that
   * it wraps. Both updateIssueComment and its issueComment may be null.
   */
  data class IssueComment(
    val __typename: String,
    val issueComment: com.miratra.norterex.graphql.github.fragment.IssueComment
  )

  companion object {
    /**
     * The Author fragment is included because the IssueComment fragment spreads it for the
     * comment's author.
     */
    val OPERATION_DOCUMENT: String
      get() = "mutation UpdateIssueComment(${'$'}id: ID!, ${'$'}body: String!) { updateIssueComment(input: { id: ${'$'}id body: ${'$'}body } ) { issueComment { __typename ...IssueComment } } }  fragment Author on Actor { __typename login ... on Node { id } }  fragment IssueComment on IssueComment { id body databaseId updatedAt author { __typename ...Author } }"
  }
}
