/*
 * Turns the JSON response of ReadOrganizationRepositoriesQuery into its result objects and back,
 * reading top-down from Data to Node to OnOrganization to Repositories. Each level reads the
 * fields it knows in a loop. When a nested adapter needs the same object, the reader is rewound so
 * that adapter can read it again from the start. Writing follows the same nesting. Fragment fields
 * are written into the current JSON object without a name of their own.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.miratra.norterex.graphql.github.ReadOrganizationRepositoriesQuery
import com.miratra.norterex.graphql.github.fragment.RepoImpl_ResponseAdapter
import java.io.IOException

object ReadOrganizationRepositoriesQuery_ResponseAdapter {
  object Data : Adapter<ReadOrganizationRepositoriesQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("node")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationRepositoriesQuery.Data {
      var _node: ReadOrganizationRepositoriesQuery.Node? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the node object so the rewind in Node.fromJson can go back over it.
          // nullable() lets a JSON null become a null node instead of failing.
          0 -> _node = Node.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return ReadOrganizationRepositoriesQuery.Data(
        node = _node
      )
    }

    @Throws(IOException::class)
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ReadOrganizationRepositoriesQuery.Data
    ) {
      writer.name("node")
      // A null node is written as JSON null, so a Data built from null reads back as null.
      Node.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.node)
    }
  }

  object Node : Adapter<ReadOrganizationRepositoriesQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationRepositoriesQuery.Node {
      var __typename: String? = null
      // The loop stops when selectName finds none of the listed names. Each field's index is its
      // position in RESPONSE_NAMES.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The type name decides which fragment applies below, so a node without one cannot be read.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }
      var _onOrganization: ReadOrganizationRepositoriesQuery.OnOrganization? = null
      // This holds only when __typename is "Organization". For a type name such as "User",
      // onOrganization stays null and the node carries only its type name.
      if (possibleTypes("Organization").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // The loop above has already consumed the object. Rewinding lets OnOrganization read id
        // and repositories from the same object.
        reader.rewind()
        _onOrganization = OnOrganization.fromJson(reader, customScalarAdapters)
      }
      return ReadOrganizationRepositoriesQuery.Node(
        __typename = __typename,
        onOrganization = _onOrganization
      )
    }

    @Throws(IOException::class)
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ReadOrganizationRepositoriesQuery.Node
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // The Organization fields go into the same JSON object as __typename, matching how fromJson
      // reads them from one object.
      if (value.onOrganization != null) {
        OnOrganization.toJson(writer, customScalarAdapters, value.onOrganization)
      }
    }
  }

  object OnOrganization : Adapter<ReadOrganizationRepositoriesQuery.OnOrganization> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "repositories")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationRepositoriesQuery.OnOrganization {
      var _id: String? = null
      var _repositories: ReadOrganizationRepositoriesQuery.Repositories? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          // This field is not wrapped in nullable(), so a JSON null here fails instead of yielding
          // null.
          1 -> _repositories = Repositories.obj(true).fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      // missingField fails the parse, so the values passed below are known to be non-null.
      if (_id == null) {
        missingField(reader, "id")
      }

      if (_repositories == null) {
        missingField(reader, "repositories")
      }

      return ReadOrganizationRepositoriesQuery.OnOrganization(
        id = _id,
        repositories = _repositories
      )
    }

    @Throws(IOException::class)
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ReadOrganizationRepositoriesQuery.OnOrganization
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      writer.name("repositories")
      Repositories.obj(true).toJson(writer, customScalarAdapters, value.repositories)
    }
  }

  object Repositories : Adapter<ReadOrganizationRepositoriesQuery.Repositories> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationRepositoriesQuery.Repositories {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The whole repositories object is read again by the Repo fragment adapter, which picks out
      // its own fields.
      reader.rewind()
      val _repo = RepoImpl_ResponseAdapter.Repo.fromJson(reader, customScalarAdapters)
      // The check comes after the fragment read, so a missing type name is reported only once the
      // Repo fields have been parsed.
      if (__typename == null) {
        missingField(reader, "__typename")
      }
      return ReadOrganizationRepositoriesQuery.Repositories(
        __typename = __typename,
        repo = _repo
      )
    }

    @Throws(IOException::class)
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ReadOrganizationRepositoriesQuery.Repositories
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The Repo fields are written into the same object right after __typename, with no field
      // name of their own.
      RepoImpl_ResponseAdapter.Repo.toJson(writer, customScalarAdapters, value.repo)
    }
  }
}
