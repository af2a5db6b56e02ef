/*
 * Converts a response object holding page info and a list of nodes between JSON and the
 * StarredRepo model, using one adapter object per nested type. The StarredRepo adapter reads
 * pageInfo and nodes and hands each to the PageInfo or Node adapter. Those two adapters read only
 * __typename, then rewind the reader and pass the same JSON object to the Pagination or
 * RepositoryResult fragment adapter. Writing follows the same order, so fragment fields land in
 * the same JSON object as __typename.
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

object StarredRepoImpl_ResponseAdapter {
  object StarredRepo : Adapter<com.miratra.norterex.graphql.github.fragment.StarredRepo> {
    /**
     * selectName returns an index into this list, and the when branches match on it, so the order
     * here must stay pageInfo then nodes.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "pageInfo",
      "nodes"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.StarredRepo {
      var pageInfo: com.miratra.norterex.graphql.github.fragment.StarredRepo.PageInfo? = null
      var nodes: List<com.miratra.norterex.graphql.github.fragment.StarredRepo.Node?>? = null
      // The loop stops on the first selectName result other than 0 or 1, so the two fields may
      // arrive in either order.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the nested object, which is what lets PageInfo.fromJson call rewind
          // and read it a second time.
          0 -> pageInfo = PageInfo.obj(true).fromJson(reader, customScalarAdapters)
          // The chain reads inside out: each Node may be null, they form a list, and the list
          // itself may be null. For example, "nodes": [null, {...}] gives a two-element list whose
          // first entry is null.
          1 -> nodes = Node.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // pageInfo is required, so missingField throws if it never appeared; nodes may stay null.
      return com.miratra.norterex.graphql.github.fragment.StarredRepo(
        pageInfo = pageInfo ?: missingField(reader, "pageInfo"),
        nodes = nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: com.miratra.norterex.graphql.github.fragment.StarredRepo) {
      writer.name("pageInfo")
      PageInfo.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      Node.obj(true).nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.nodes)
    }
  }

  object PageInfo : Adapter<com.miratra.norterex.graphql.github.fragment.StarredRepo.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.StarredRepo.PageInfo {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinds this buffered object so the Pagination adapter can pick its own fields from the
      // same JSON, including ones the loop above skipped.
      reader.rewind()
      val pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader,
          customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.StarredRepo.PageInfo(
        __typename = __typename ?: missingField(reader, "__typename"),
        pagination = pagination
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: com.miratra.norterex.graphql.github.fragment.StarredRepo.PageInfo) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // No name is written here, so the Pagination fields go into the current object beside
      // __typename.
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters,
          value.pagination)
    }
  }

  object Node : Adapter<com.miratra.norterex.graphql.github.fragment.StarredRepo.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.StarredRepo.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // This is the same two-pass read as PageInfo, with RepositoryResult reading the rewound
      // object.
      reader.rewind()
      val repositoryResult = RepositoryResultImpl_ResponseAdapter.RepositoryResult.fromJson(reader,
          customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.StarredRepo.Node(
        __typename = __typename ?: missingField(reader, "__typename"),
        repositoryResult = repositoryResult
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: com.miratra.norterex.graphql.github.fragment.StarredRepo.Node) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      RepositoryResultImpl_ResponseAdapter.RepositoryResult.toJson(writer, customScalarAdapters,
          value.repositoryResult)
    }
  }
}
