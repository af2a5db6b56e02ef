/*
 * Reads and writes the JSON response of the viewer's organizations-and-repositories query as typed
 * model objects, with one adapter per nesting level: Data to Viewer to Organizations, which holds
 * PageInfo and a list of Node; each Node holds OnOrganization, which holds Repositories. Each
 * fromJson loops over selectName, keeps the value for each listed name, and leaves the loop on any
 * other return value. After the loop, a required field that never arrived goes to missingField
 * instead of being built into the object. PageInfo, Node and Repositories read only __typename,
 * then rewind and hand the same object to a further adapter, so their callers wrap them with
 * obj(true). Each toJson writes fields in the order they are listed in its names list.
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
import com.miratra.norterex.graphql.github.ReadOrganizationsRepositoriesQuery
import com.miratra.norterex.graphql.github.fragment.PaginationImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.RepoImpl_ResponseAdapter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter",
    "PropertyName", "RedundantModalityModifier", "RedundantVisibilityModifier",
    "RedundantUnitReturnType", "RemoveRedundantQualifierName", "SpellCheckingInspection",
    "UnnecessaryQualifiedReference")
object ReadOrganizationsRepositoriesQuery_ResponseAdapter {
  object Data : Adapter<ReadOrganizationsRepositoriesQuery.Data> {
    /**
     * selectName returns an index into this list, so the branch numbers in fromJson must follow
     * the same order.
     */
    private val RESPONSE_NAMES = listOf("viewer")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationsRepositoriesQuery.Data {
      var viewer: ReadOrganizationsRepositoriesQuery.Viewer? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(false) reads Viewer without buffering, because Viewer never rewinds.
          0 -> viewer =
              Viewer.obj(false).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If "viewer" never appeared, missingField raises an error naming the field, and no Data is
      // returned.
      return ReadOrganizationsRepositoriesQuery.Data(
          viewer = viewer ?: missingField(reader, "viewer")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadOrganizationsRepositoriesQuery.Data,
    ) {
      writer.name("viewer")
      Viewer.obj(false).toJson(writer, customScalarAdapters, value.viewer)
    }
  }

  object Viewer : Adapter<ReadOrganizationsRepositoriesQuery.Viewer> {
    private val RESPONSE_NAMES = listOf("id", "organizations")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationsRepositoriesQuery.Viewer {
      var id: String? = null
      var organizations: ReadOrganizationsRepositoriesQuery.Organizations? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // If "id" repeats in the object, the later value wins, because the variable is simply
          // overwritten.
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> organizations =
              Organizations.obj(false).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields are required, so an object lacking either one fails here rather than yielding
      // a partial Viewer.
      return ReadOrganizationsRepositoriesQuery.Viewer(
          id = id ?: missingField(reader, "id"),
          organizations = organizations ?: missingField(reader, "organizations")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadOrganizationsRepositoriesQuery.Viewer,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("organizations")
      Organizations.obj(false).toJson(writer, customScalarAdapters, value.organizations)
    }
  }

  object Organizations : Adapter<ReadOrganizationsRepositoriesQuery.Organizations> {
    private val RESPONSE_NAMES = listOf("pageInfo", "nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationsRepositoriesQuery.Organizations {
      var pageInfo: ReadOrganizationsRepositoriesQuery.PageInfo? = null
      var nodes: List<ReadOrganizationsRepositoriesQuery.Node?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the pageInfo object so that PageInfo.fromJson can rewind over it.
          0 -> pageInfo =
              PageInfo.obj(true).fromJson(reader, customScalarAdapters)
          // The chain reads a nullable list of nullable, buffered Node objects, so [null, {...}]
          // gives a two-entry list whose first entry is null.
          1 -> nodes =
              Node.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // nodes is optional: when the key is absent it stays null and is passed through, with no
      // missingField check.
      return ReadOrganizationsRepositoriesQuery.Organizations(
          pageInfo = pageInfo ?: missingField(reader, "pageInfo"),
          nodes = nodes
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadOrganizationsRepositoriesQuery.Organizations,
    ) {
      writer.name("pageInfo")
      PageInfo.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      Node.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  object PageInfo : Adapter<ReadOrganizationsRepositoriesQuery.PageInfo> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationsRepositoriesQuery.PageInfo {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding returns to the start of this buffered object, so Pagination reads every field
      // again, including those the loop above skipped. It relies on the caller's obj(true).
      reader.rewind()
      val pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)

      return ReadOrganizationsRepositoriesQuery.PageInfo(
          __typename = __typename ?: missingField(reader, "__typename"),
          pagination = pagination
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadOrganizationsRepositoriesQuery.PageInfo,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields go into the same JSON object right after __typename, with no name of
      // their own.
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters, value.pagination)
    }
  }

  object Node : Adapter<ReadOrganizationsRepositoriesQuery.Node> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationsRepositoriesQuery.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // OnOrganization is read for every node, whatever __typename holds. A node without "id" or
      // "repositories" therefore fails inside that call.
      reader.rewind()
      val onOrganization = OnOrganization.fromJson(reader, customScalarAdapters)

      return ReadOrganizationsRepositoriesQuery.Node(
          __typename = __typename ?: missingField(reader, "__typename"),
          onOrganization = onOrganization
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadOrganizationsRepositoriesQuery.Node,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The organization fields are written into the node's own object, after __typename.
      OnOrganization.toJson(writer, customScalarAdapters, value.onOrganization)
    }
  }

  object OnOrganization : Adapter<ReadOrganizationsRepositoriesQuery.OnOrganization> {
    private val RESPONSE_NAMES = listOf("id", "repositories")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationsRepositoriesQuery.OnOrganization {
      var id: String? = null
      var repositories: ReadOrganizationsRepositoriesQuery.Repositories? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          // Buffered, because Repositories.fromJson rewinds once it has read __typename.
          1 -> repositories =
              Repositories.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both id and repositories are required here, unlike nodes one level up.
      return ReadOrganizationsRepositoriesQuery.OnOrganization(
          id = id ?: missingField(reader, "id"),
          repositories = repositories ?: missingField(reader, "repositories")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadOrganizationsRepositoriesQuery.OnOrganization,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("repositories")
      Repositories.obj(true).toJson(writer, customScalarAdapters, value.repositories)
    }
  }

  object Repositories : Adapter<ReadOrganizationsRepositoriesQuery.Repositories> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadOrganizationsRepositoriesQuery.Repositories {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The reader goes back to the start of the repositories object, so Repo can parse all of its
      // fields.
      reader.rewind()
      val repo = RepoImpl_ResponseAdapter.Repo.fromJson(reader, customScalarAdapters)

      return ReadOrganizationsRepositoriesQuery.Repositories(
          __typename = __typename ?: missingField(reader, "__typename"),
          repo = repo
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadOrganizationsRepositoriesQuery.Repositories,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Repo's fields are written into the same object as __typename, which matches the
      // rewind-based layout that fromJson expects.
      RepoImpl_ResponseAdapter.Repo.toJson(writer, customScalarAdapters, value.repo)
    }
  }
}
