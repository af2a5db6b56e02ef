/*
 * Defines an Apollo query that looks up a node by its global ID and selects only its id. A
 * non-null node in Data shows that the ID resolved on the server, while null shows that it did
 * not.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.CheckNodeQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.CheckNodeQuery_VariablesAdapter

/**
 * Queries the node with the specified id.
 */
data class CheckNodeQuery(
  val id: String,
) : Query<CheckNodeQuery.Data> {
  /**
   * Apollo can send this fixed identifier in place of the document text.
   */
  override fun id(): String = "8c568f5261997958a597c0392c3c38c147875211abdde2765f0a65d2d4211a78"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "CheckNode"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Writes the single id property as the $id variable.
    CheckNodeQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * node is nullable, so an ID that does not resolve parses as Data(node = null) rather than
   * failing.
   */
  override fun adapter(): Adapter<Data> = CheckNodeQuery_ResponseAdapter.Data.obj()

  /**
   * The root field is typed as the schema's Query for this read-only lookup.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /**
   * Query root
   */
  data class Data(
    /**
     * Fetches a Node given a globally unique ID.
     */
    val node: Node?,
  ) : Query.Data

  /**
   * Fetches a Node given a globally unique ID.
   */
  data class Node(
    val id: String,
  )

  companion object {
    /**
     * The document declares one required ID variable and selects only id, which keeps the reply
     * minimal.
     */
    val OPERATION_DOCUMENT: String
      get() = "query CheckNode(${'$'}id: ID!) { node(id: ${'$'}id) { id } }"
  }
}
