/*
 * Describes a GraphQL query that finds a repository by owner and name and reads the id and login
 * of its collaborators. serializeVariables passes owner and name through the variables adapter,
 * and adapter parses the response into Data. Data nests Repository, then Collaborators, then a
 * list of Node, each carrying a User fragment. Every level may be null, so readers must check at
 * each step.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadRepositoryCollaboratorsQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadRepositoryCollaboratorsQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.User
import java.io.IOException

/** Reads the first 100 collaborators of the repository. */
data class ReadRepositoryCollaboratorsQuery(
  val owner: String,
  val name: String,
) : Query<ReadRepositoryCollaboratorsQuery.Data> {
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
    ReadRepositoryCollaboratorsQuery_VariablesAdapter.serializeVariables(writer, this,
        customScalarAdapters, withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = ReadRepositoryCollaboratorsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /** Response data of the repository collaborators query. */
  data class Data(
    val repository: Repository?,
  ) : Query.Data

  data class Repository(
    val collaborators: Collaborators?,
  )

  /**
   * Both the list and each entry in it may be null, so callers filter out nulls before reading
   * user.
   */
  data class Collaborators(
    val nodes: List<Node?>?,
  )

  data class Node(
    val __typename: String,
    val user: User,
  )

  companion object {
    const val OPERATION_ID: String =
      "2a8c6aa60374e729c51aa07b695894cc408ce7e44441573fedc83e2252742869"
    const val OPERATION_NAME: String = "ReadRepositoryCollaborators"

    /**
     * The page size is fixed at 100 in the text, so a repository with 150 collaborators returns
     * only the first 100, and no variable can change that.
     */
    val OPERATION_DOCUMENT: String =
      "query $OPERATION_NAME(\$owner: String!, \$name: String!) { repository(owner: \$owner, name: \$name) { collaborators(first: 100) { nodes { __typename ...User } } } } " +
          " fragment User on User { id login }"
  }
}
