/*
 * Converts between JSON and the Issues fragment model. Issues reads a required pageInfo object and
 * an optional list of edges, and each edge holds an optional node. PageInfo and Node first read
 * __typename, then rewind to the start of the same buffered object and hand it to the Pagination
 * and IssueNode fragment adapters. As a result, the fragment fields sit beside __typename in one
 * JSON object. Each toJson writes the same flat layout back out, key for key.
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

object IssuesImpl_ResponseAdapter {
  object Issues : Adapter<com.miratra.norterex.graphql.github.fragment.Issues> {
    /**
     * Keys are matched by their index in RESPONSE_NAMES, so they may arrive in any order, and a
     * repeated key overwrites the earlier value. Any other index ends the loop. For example,
     * {"pageInfo":{...},"edges":[null,{"node":null}]} gives edges = [null, Edge(node = null)].
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Issues {
      var _pageInfo: com.miratra.norterex.graphql.github.fragment.Issues.PageInfo? = null
      var _edges: List<com.miratra.norterex.graphql.github.fragment.Issues.Edge?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The reader is buffered because PageInfo.fromJson rewinds to reread this object for the
          // Pagination fields.
          0 -> _pageInfo = PageInfo.obj(true).fromJson(reader,
              customScalarAdapters)
          // The edges value may be null, and so may each element inside the list.
          1 -> _edges = Edge.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // If pageInfo is absent, missingField throws. If the edges key is absent, edges is left
      // null.
      return com.miratra.norterex.graphql.github.fragment.Issues(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        edges = _edges
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.Issues,
    ) {
      writer.name("pageInfo")
      PageInfo.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)
      // Both keys are always written, so a null edges value comes out as an explicit JSON null.
      writer.name("edges")
      Edge.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.edges)
    }

    private val RESPONSE_NAMES: List<String> = listOf(
      "pageInfo",
      "edges",
    )
  }

  object PageInfo : Adapter<com.miratra.norterex.graphql.github.fragment.Issues.PageInfo> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Issues.PageInfo {
      var __typename: String? = null
      // Only leading __typename keys are consumed. The first other key stops the loop, and the
      // rewind below returns to it, so nothing is lost.
      while (reader.selectName(RESPONSE_NAMES) == 0) {
        __typename = StringAdapter.fromJson(reader, customScalarAdapters)
      }

      // The reader returns to the start of this object so that Pagination reads hasNextPage and
      // endCursor from the same fields. This depends on the buffered reader set up by
      // PageInfo.obj(true).
      reader.rewind()
      val _pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader,
          customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.Issues.PageInfo(
          __typename = __typename ?: missingField(reader, "__typename"),
          pagination = _pagination)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.Issues.PageInfo,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Pagination writes its keys straight into this object after __typename, which matches the
      // flat layout fromJson reads.
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters,
          value.pagination)
    }

    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )
  }

  object Edge : Adapter<com.miratra.norterex.graphql.github.fragment.Issues.Edge> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Issues.Edge {
      var _node: com.miratra.norterex.graphql.github.fragment.Issues.Node? = null
      // An absent node key and an explicit null both give node = null.
      while (reader.selectName(RESPONSE_NAMES) == 0) {
        // The reader is buffered because Node.fromJson rewinds to reread the node object for
        // IssueNode.
        _node = Node.obj(true).nullable().fromJson(reader, customScalarAdapters)
      }
      return com.miratra.norterex.graphql.github.fragment.Issues.Edge(
        node = _node
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.Issues.Edge,
    ) {
      writer.name("node")
      Node.obj(true).nullable().toJson(writer, customScalarAdapters, value.node)
    }

    private val RESPONSE_NAMES: List<String> = listOf(
      "node",
    )
  }

  object Node : Adapter<com.miratra.norterex.graphql.github.fragment.Issues.Node> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Issues.Node {
      var __typename: String? = null
      while (reader.selectName(RESPONSE_NAMES) == 0) {
        __typename = StringAdapter.fromJson(reader, customScalarAdapters)
      }

      // As in PageInfo, rewinding lets the IssueNode adapter read its own fields from the object
      // already scanned for __typename.
      reader.rewind()
      val _issueNode = IssueNodeImpl_ResponseAdapter.IssueNode.fromJson(reader,
          customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.Issues.Node(
          __typename = __typename ?: missingField(reader, "__typename"),
          issueNode = _issueNode)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.Issues.Node,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      IssueNodeImpl_ResponseAdapter.IssueNode.toJson(writer, customScalarAdapters, value.issueNode)
    }

    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )
  }
}
