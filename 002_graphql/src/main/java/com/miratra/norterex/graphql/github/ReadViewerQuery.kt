/*
 * Describes a GraphQL query for the id and login of the current user. It takes no variables, so
 * serializeVariables writes nothing and the class keeps no state. adapter parses the response into
 * Data, whose viewer is non-null and holds a User fragment.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadViewerQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.User

/** Reads information about the current user. */
class ReadViewerQuery : Query<ReadViewerQuery.Data> {
  /**
   * With no state, equality depends only on the class, so any two instances are equal.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class == this::class

  /**
   * Matches equals: every instance yields the same hash code.
   */
  override fun hashCode(): Int = this::class.hashCode()

  override fun id(): String = OPERATION_ID

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = OPERATION_NAME

  /**
   * Empty because the query declares no variables, whatever the value of withDefaultValues.
   */
  @Suppress("UNCHECKED_CAST")
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {}

  override fun adapter(): Adapter<Data> = ReadViewerQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /** Response data of the current user query. */
  data class Data(
    val viewer: Viewer,
  ) : Query.Data

  data class Viewer(
    val __typename: String,
    val user: User,
  )

  companion object {
    const val OPERATION_ID: String =
      "2a956e9113f59a4338eaa58491f0506705fc32bf11cafe2e32e24a2927d0e391"
    const val OPERATION_NAME: String = "ReadViewer"

    val OPERATION_DOCUMENT: String =
      "query $OPERATION_NAME { viewer { __typename ...User } } " +
          " fragment User on User { id login }"
  }
}
