/*
 * Parses and writes the JSON response of a repository collaborators query, walking from repository
 * to collaborators to a list of nodes, each read as a user fragment. Every level above the node
 * entries is nullable, so a missing or null key leaves that field null instead of failing. Each
 * node object is buffered so its adapter can read __typename and then rewind, letting the user
 * fragment adapter read the same object in full. Serialization follows the same chain in reverse.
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
import com.miratra.norterex.graphql.github.ReadRepositoryCollaboratorsQuery
import com.miratra.norterex.graphql.github.fragment.UserImpl_ResponseAdapter

object ReadRepositoryCollaboratorsQuery_ResponseAdapter {
  object Data : Adapter<ReadRepositoryCollaboratorsQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "repository"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadRepositoryCollaboratorsQuery.Data {
      var repository: ReadRepositoryCollaboratorsQuery.Repository? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Repository is read with obj() and no buffering, since neither it nor Collaborators
          // rewinds; only the node level needs a buffered reader.
          0 -> repository = Repository.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      return ReadRepositoryCollaboratorsQuery.Data(
        repository = repository
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadRepositoryCollaboratorsQuery.Data) {
      writer.name("repository")
      Repository.obj().nullable().toJson(writer, customScalarAdapters, value.repository)
    }
  }

  object Repository : Adapter<ReadRepositoryCollaboratorsQuery.Repository> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "collaborators"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadRepositoryCollaboratorsQuery.Repository {
      var collaborators: ReadRepositoryCollaboratorsQuery.Collaborators? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A "collaborators" value of null yields collaborators = null, and an absent key leaves
          // it null as well.
          0 -> collaborators = Collaborators.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      return ReadRepositoryCollaboratorsQuery.Repository(
        collaborators = collaborators
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadRepositoryCollaboratorsQuery.Repository) {
      writer.name("collaborators")
      Collaborators.obj().nullable().toJson(writer, customScalarAdapters, value.collaborators)
    }
  }

  object Collaborators : Adapter<ReadRepositoryCollaboratorsQuery.Collaborators> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "nodes"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadRepositoryCollaboratorsQuery.Collaborators {
      var nodes: List<ReadRepositoryCollaboratorsQuery.Node?>? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Read from left to right, the adapter stack handles a buffered node object, a null
          // entry, a list of those entries, and a null list. So {"nodes": null} gives null, and
          // {"nodes": [null, {...}]} gives a two-element list whose first entry is null.
          0 -> nodes = Node.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      return ReadRepositoryCollaboratorsQuery.Collaborators(
        nodes = nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadRepositoryCollaboratorsQuery.Collaborators) {
      writer.name("nodes")
      // Writing uses the same stack, so null entries and a null list are written back as JSON
      // null.
      Node.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  object Node : Adapter<ReadRepositoryCollaboratorsQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadRepositoryCollaboratorsQuery.Node {
      var __typename: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // There is no type condition at this level: the user fragment is always read, after
      // rewinding to the start of the buffered node object.
      reader.rewind()
      val user = UserImpl_ResponseAdapter.User.fromJson(reader, customScalarAdapters)

      // A node lacking __typename fails through missingField, and this happens only after the user
      // fragment has already been read.
      return ReadRepositoryCollaboratorsQuery.Node(
        __typename = __typename ?: missingField(reader, "__typename"),
        user = user
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadRepositoryCollaboratorsQuery.Node) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The user fragment's fields go into the same object as __typename, with no nested object.
      UserImpl_ResponseAdapter.User.toJson(writer, customScalarAdapters, value.user)
    }
  }
}
