/*
 * Converts the PullRequestReview fragment, a review together with one page of its comments,
 * between JSON and Kotlin models. PullRequestReview reads id and comments. Comments reads pageInfo
 * and a list of nodes. Each Node reads __typename, rewinds, and re-reads the same object as a
 * PullRequestReviewComment fragment through PullRequestReviewCommentImpl_ResponseAdapter, which is
 * why nodes are read through obj(true). Required fields still null after a read loop make
 * missingField throw; the others stay null.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object PullRequestReviewImpl_ResponseAdapter {
  /**
   * Both keys are required: if either is still null after the loop, missingField throws.
   */
  object PullRequestReview : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReview> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "comments",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.PullRequestReview {
      var _id: String? = null
      var _comments: com.miratra.norterex.graphql.github.fragment.PullRequestReview.Comments? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          // comments is read unbuffered because Comments.fromJson never rewinds; buffering starts
          // one level down, at each node.
          1 -> _comments = Comments.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequestReview(
        id = _id ?: missingField(reader, "id"),
        comments = _comments ?: missingField(reader, "comments")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: com.miratra.norterex.graphql.github.fragment.PullRequestReview) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("comments")
      Comments.obj().toJson(writer, customScalarAdapters, value.comments)
    }
  }

  object Comments : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReview.Comments> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "pageInfo",
      "nodes",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestReview.Comments {
      var _pageInfo: com.miratra.norterex.graphql.github.fragment.PullRequestReview.PageInfo? = null
      var _nodes: List<com.miratra.norterex.graphql.github.fragment.PullRequestReview.Node?>? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _pageInfo = PageInfo.obj().fromJson(reader, customScalarAdapters)
          // Reads a nullable list of nullable, buffered Node objects. JSON null gives null, []
          // gives an empty list, and [null, {...}] gives a two-entry list whose first entry is
          // null. Each object element is buffered because Node.fromJson rewinds.
          1 -> _nodes = Node.obj(true).nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // pageInfo is required, while a missing nodes key leaves nodes null, the same result as an
      // explicit null.
      return com.miratra.norterex.graphql.github.fragment.PullRequestReview.Comments(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        com.miratra.norterex.graphql.github.fragment.PullRequestReview.Comments) {
      writer.name("pageInfo")
      PageInfo.obj().toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      // Uses the same wrapper chain as the read, so a null list is written as null and each null
      // entry as null inside the array.
      Node.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  /**
   * hasNextPage must be present; endCursor is nullable and stays null when the key is absent.
   */
  object PageInfo : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReview.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "hasNextPage",
      "endCursor",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestReview.PageInfo {
      var _hasNextPage: Boolean? = null
      var _endCursor: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _hasNextPage = BooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> _endCursor = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequestReview.PageInfo(
        hasNextPage = _hasNextPage ?: missingField(reader, "hasNextPage"),
        endCursor = _endCursor
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        com.miratra.norterex.graphql.github.fragment.PullRequestReview.PageInfo) {
      writer.name("hasNextPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
      writer.name("endCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)
    }
  }

  /**
   * Pairs __typename with the full comment fragment, both parsed from the same node object.
   */
  object Node : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReview.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestReview.Node {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the start of the buffered node so the comment adapter reads all of its keys,
      // including the ones the __typename loop skipped; this is why nodes use obj(true).
      reader.rewind()
      // The comment adapter reads its author through Author.obj(true), so one node can be rewound
      // at two levels: once here and once inside its author.
      val _pullRequestReviewComment =
          PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.fromJson(reader,
          customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.PullRequestReview.Node(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequestReviewComment = _pullRequestReviewComment
      )
    }

    /**
     * Writes __typename, then lets the comment adapter append its keys to the same object,
     * matching how fromJson reads both from one object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`:
        com.miratra.norterex.graphql.github.fragment.PullRequestReview.Node) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.toJson(writer,
          customScalarAdapters, value.pullRequestReviewComment)
    }
  }
}
