/*
 * Describes a GraphQL query that loads one pull request by its node id. id, document and name hand
 * the operation to Apollo, serializeVariables writes the id and pageSize variables, and adapter
 * parses the response into Data. Data holds an optional Node whose pullRequest carries the fields
 * selected by the PullRequest fragment.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadPullRequestQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadPullRequestQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequest
import java.io.IOException

/** Fetches available information about a pull request. */
data class ReadPullRequestQuery(
  val id: String,
  val pageSize: Int,
) : Query<ReadPullRequestQuery.Data> {
  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  @Suppress("UNCHECKED_CAST")
  @Throws(IOException::class)
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    // Writes both $id and $pageSize through the variables adapter; an IOException from the writer
    // passes straight to the caller.
    ReadPullRequestQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * obj() wraps the Data adapter so that it reads the response as a whole JSON object.
   */
  override fun adapter(): Adapter<Data> = ReadPullRequestQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /** Response data of the pull request query. */
  data class Data(
    val node: Node?,
  ) : Query.Data

  /**
   * node is null when no node has the given id; pullRequest is null when the node found is not a
   * PullRequest, since the fragment is spread only on that type.
   */
  data class Node(
    val __typename: String,
    val pullRequest: PullRequest?,
  )

  companion object {
    const val OPERATION_ID: String =
      "59d9748803875ddcfc14d154c1110ee7d4307446e81710535d2242d5d9937ac1"
    const val OPERATION_NAME: String = "ReadPullRequest"

    /**
     * pageSize bounds three lists at once: with pageSize 10, at most 10 assignees, 10 review
     * requests and 10 reviews come back.
     */
    val OPERATION_DOCUMENT: String =
      "query $OPERATION_NAME(\$id: ID!, \$pageSize: Int!) { node(id: \$id) { __typename ...PullRequest } } " +
          " fragment PullRequestAuthor on Actor { __typename login ... on Node { id } } " +
          " fragment PullRequestRepository on Repository { name sshUrl url owner { login } } " +
          " fragment User on User { id login } " +
          " fragment PullRequest on PullRequest { id number title body updatedAt isDraft url state viewerDidAuthor baseRefName baseRefOid headRefName headRefOid author { __typename ...PullRequestAuthor } baseRepository { __typename ...PullRequestRepository } headRepository { __typename ...PullRequestRepository } assignees(first: \$pageSize) { nodes { __typename ...User } } reviewRequests(first: \$pageSize) { nodes { requestedReviewer { __typename ...User } } } reviews(first: \$pageSize) { nodes { state viewerDidAuthor } } repository { __typename ...PullRequestRepository } }"
  }
}
