/*
 * Asks GraphQL for the login of the signed-in viewer, with no variables. Apollo sends
 * OPERATION_DOCUMENT and parses the reply through the response adapter into a Data object that
 * holds a non-null Viewer.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.UserLoginQuery_ResponseAdapter

class UserLoginQuery : Query<UserLoginQuery.Data> {
  /**
   * The query has no properties, so all instances are interchangeable: equality and hashCode
   * depend only on the runtime class.
   */
  override fun equals(other: Any?): Boolean = other != null && other::class === this::class

  override fun hashCode(): Int = this::class.hashCode()

  override fun id(): String = "026fb97ab2afd8c5991a4625141ff0d93e8353fe05eed7b4839a2820d02176ef"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "UserLogin"

  /**
   * Left empty because the operation declares no variables.
   */
  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean
  ) {
  }

  override fun adapter(): Adapter<Data> = UserLoginQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  companion object {
    val OPERATION_DOCUMENT: String
      get() {
        return "query UserLogin { viewer { login } }"
      }
  }

  data class Data(
    val viewer: Viewer
  ) : Query.Data

  data class Viewer(
    val login: String
  )
}
