/*
 * Converts JSON responses to and from the Repo fragment classes. Repo's adapter reads pageInfo and
 * nodes, handing each object to the PageInfo or Node adapter through obj(true), which buffers that
 * object so it can be read twice. PageInfo and Node first pick out __typename, then rewind and let
 * the Pagination or RepositoryResult adapter read the same object for its own fields. Writing
 * mirrors this: each nested adapter writes __typename and then lets the delegate add its fields to
 * the same object.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object RepoImpl_ResponseAdapter {
  object Repo: Adapter<com.miratra.norterex.graphql.github.fragment.Repo> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "pageInfo",
        "nodes"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Repo {
      var _pageInfo: com.miratra.norterex.graphql.github.fragment.Repo.PageInfo? = null
      var _nodes: List<com.miratra.norterex.graphql.github.fragment.Repo.Node?>? = null
      // selectName returns the index in RESPONSE_NAMES of the next matching field, and any other
      // result ends the loop, so the order of fields in the JSON does not matter.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _pageInfo = PageInfo.obj(true).fromJson(reader, customScalarAdapters)
          // Both a null list and null entries are allowed: "nodes": [null, {…}] gives a
          // two-element list whose first element is null, while "nodes": null leaves _nodes null.
          1 -> _nodes = Node.obj(true).nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.Repo(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.Repo
    ) {
      writer.name("pageInfo")
      // obj(true) wraps the value in its own JSON object, so PageInfo's fields land inside the
      // pageInfo key.
      PageInfo.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      Node.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.nodes)
    }
  }

  object PageInfo: Adapter<com.miratra.norterex.graphql.github.fragment.Repo.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Repo.PageInfo {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding to the start of this buffered object lets the Pagination adapter read fields
      // this loop already passed, including ones it skipped.
      reader.rewind()
      val _pagination =
          PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.Repo.PageInfo(
        __typename = __typename ?: missingField(reader, "__typename"),
        pagination = _pagination
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.Repo.PageInfo
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Pagination writes its fields into the same object right after __typename, so no extra
      // nesting appears.
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters,
          value.pagination)
    }
  }

  object Node: Adapter<com.miratra.norterex.graphql.github.fragment.Repo.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Repo.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // This is the same rewind as in PageInfo: RepositoryResult re-reads this object from its
      // start.
      reader.rewind()
      val _repositoryResult =
          RepositoryResultImpl_ResponseAdapter.RepositoryResult.fromJson(reader,
          customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.Repo.Node(
        __typename = __typename ?: missingField(reader, "__typename"),
        repositoryResult = _repositoryResult
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.Repo.Node
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      RepositoryResultImpl_ResponseAdapter.RepositoryResult.toJson(writer, customScalarAdapters,
          value.repositoryResult)
    }
  }
}
