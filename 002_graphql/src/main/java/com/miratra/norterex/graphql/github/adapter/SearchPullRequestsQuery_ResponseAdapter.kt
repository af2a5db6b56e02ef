/*
 * Converts the JSON response of SearchPullRequestsQuery to and from its model. Data requires a
 * "search" object, and Search holds a required pageInfo and an optional list of nodes. PageInfo
 * reads __typename, rewinds, and lets the Pagination fragment adapter read the same object. Each
 * Node reads __typename and rewinds into the PullRequest fragment adapter only when that type
 * matches. Objects that get rewound are read through obj(true), which buffers them.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.miratra.norterex.graphql.github.SearchPullRequestsQuery
import com.miratra.norterex.graphql.github.fragment.PullRequest
import com.miratra.norterex.graphql.github.fragment.PullRequestImpl_ResponseAdapter

public object SearchPullRequestsQuery_ResponseAdapter {
  public object Data : Adapter<SearchPullRequestsQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("search")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SearchPullRequestsQuery.Data {
      var _search: SearchPullRequestsQuery.Search? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Search is never rewound, so it is read through obj() without buffering.
          0 -> _search = Search.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // search is required: if it is missing, missingField throws instead of returning a Data with
      // no search.
      return SearchPullRequestsQuery.Data(
        search = _search ?: missingField(reader, "search")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SearchPullRequestsQuery.Data,
    ) {
      writer.name("search")
      Search.obj().toJson(writer, customScalarAdapters, value.search)
    }
  }

  public object Search : Adapter<SearchPullRequestsQuery.Search> {
    private val RESPONSE_NAMES: List<String> = listOf("pageInfo", "nodes")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SearchPullRequestsQuery.Search {
      var _pageInfo: SearchPullRequestsQuery.PageInfo? = null
      var _nodes: List<SearchPullRequestsQuery.Node?>? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Buffering lets PageInfo.fromJson rewind the object for the Pagination fragment.
          0 -> _pageInfo = PageInfo.obj(true).fromJson(reader, customScalarAdapters)
          // Nodes are a nullable list of nullable items. A JSON null gives a null list, and [null,
          // {...}] gives a two-item list whose first entry is null.
          1 -> _nodes =
              Node.obj(true).nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      // pageInfo must be present, but nodes stays null when the field is absent.
      return SearchPullRequestsQuery.Search(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SearchPullRequestsQuery.Search,
    ) {
      writer.name("pageInfo")
      PageInfo.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)

      writer.name("nodes")
      Node.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.nodes)
    }
  }

  public object PageInfo : Adapter<SearchPullRequestsQuery.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SearchPullRequestsQuery.PageInfo {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinds to the start of the buffered pageInfo object so the Pagination fragment reads all
      // of its fields from the beginning.
      reader.rewind()
      val _pagination = com.miratra.norterex.graphql.github.fragment.PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)

      return SearchPullRequestsQuery.PageInfo(
        __typename = __typename ?: missingField(reader, "__typename"),
        pagination = _pagination
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SearchPullRequestsQuery.PageInfo,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)


      com.miratra.norterex.graphql.github.fragment.PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters, value.pagination)
    }
  }

  public object Node : Adapter<SearchPullRequestsQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SearchPullRequestsQuery.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike PageInfo, the typename is needed before any rewind, because it decides whether the
      // fragment applies. Without it, check throws IllegalStateException.
      check(__typename != null) {
        "__typename was not found"
      }
      var _pullRequest: PullRequest? = null

      // The PullRequest fragment is read only when the typename passes this PullRequest type
      // condition, which also takes the query's false variables and deferred fragment identifiers
      // into account. For any other typename, the reader is not rewound and pullRequest stays
      // null.
      if (possibleTypes("PullRequest")
          .evaluate(customScalarAdapters.falseVariables, __typename,
          customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        _pullRequest = PullRequestImpl_ResponseAdapter.PullRequest.fromJson(reader,
            customScalarAdapters)
      }

      return SearchPullRequestsQuery.Node(
        __typename = __typename,
        pullRequest = _pullRequest
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SearchPullRequestsQuery.Node,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

      // A node without a pull request writes only its __typename. Otherwise the fragment's fields
      // follow in the same object.
      value.pullRequest?.let { PullRequestImpl_ResponseAdapter.PullRequest.toJson(writer,
          customScalarAdapters, it) }
    }
  }
}
