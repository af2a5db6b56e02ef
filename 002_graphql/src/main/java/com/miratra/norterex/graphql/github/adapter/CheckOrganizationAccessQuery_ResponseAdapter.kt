/*
 * Reads and writes the organization-access query response along the path organization, then
 * repositories, then nodes, then id. The organization, the nodes list and each list entry accept
 * null. Repositories and each node's id are required, so a present organization without
 * repositories, or a node object without id, makes reading throw through missingField. No level
 * rewinds the reader, so plain obj() wrappers are used throughout. Writing follows the same path,
 * emitting one key per level.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.CheckOrganizationAccessQuery

object CheckOrganizationAccessQuery_ResponseAdapter {
  object Data : Adapter<CheckOrganizationAccessQuery.Data> {
    /**
     * The index of this key in the list is the 0 branch matched in the when below.
     */
    private val RESPONSE_NAMES: List<String> = listOf("organization")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckOrganizationAccessQuery.Data {
      var _organization: CheckOrganizationAccessQuery.Organization? = null
      // The loop ends when selectName finds no further matching key. An absent key leaves the
      // variable null, and a repeated key keeps the last value.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _organization = Organization.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A null or missing organization is accepted: {"organization": null} gives Data with
      // organization = null.
      return CheckOrganizationAccessQuery.Data(
        organization = _organization
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckOrganizationAccessQuery.Data) {
      writer.name("organization")
      Organization.obj().nullable().toJson(writer, customScalarAdapters, value.organization)
    }
  }

  object Organization : Adapter<CheckOrganizationAccessQuery.Organization> {
    private val RESPONSE_NAMES: List<String> = listOf("repositories")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckOrganizationAccessQuery.Organization {
      var _repositories: CheckOrganizationAccessQuery.Repositories? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // There is no nullable() here, so repositories has to be a JSON object.
          0 -> _repositories = Repositories.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If repositories is absent, missingField throws and no Organization is built.
      return CheckOrganizationAccessQuery.Organization(
        repositories = _repositories ?: missingField(reader, "repositories")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckOrganizationAccessQuery.Organization) {
      writer.name("repositories")
      Repositories.obj().toJson(writer, customScalarAdapters, value.repositories)
    }
  }

  object Repositories : Adapter<CheckOrganizationAccessQuery.Repositories> {
    private val RESPONSE_NAMES: List<String> = listOf("nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckOrganizationAccessQuery.Repositories {
      var _nodes: List<CheckOrganizationAccessQuery.Node?>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The adapters compose inside out: each element is an object or null, and the array
          // itself may be null. For example, {"nodes":[{"id":"r1"},null]} gives a two-entry list
          // of Node("r1") and null, while {"nodes":null} gives nodes = null.
          0 -> _nodes = Node.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CheckOrganizationAccessQuery.Repositories(
        nodes = _nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckOrganizationAccessQuery.Repositories) {
      writer.name("nodes")
      // The same adapter chain writes a null list, and any null entries inside it, as JSON null.
      Node.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  object Node : Adapter<CheckOrganizationAccessQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf("id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckOrganizationAccessQuery.Node {
      var _id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // id is required for every non-null node. A node object without it makes missingField throw.
      return CheckOrganizationAccessQuery.Node(
        id = _id ?: missingField(reader, "id")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckOrganizationAccessQuery.Node) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }
}
