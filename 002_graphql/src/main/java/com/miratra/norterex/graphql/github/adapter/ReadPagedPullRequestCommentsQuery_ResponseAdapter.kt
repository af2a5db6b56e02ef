/*
 * Converts the JSON response of ReadPagedPullRequestCommentsQuery into its Kotlin model and back,
 * with one Adapter object for each nested selection. Data reads the nullable node. Node checks its
 * __typename and, only for a PullRequest, hands the same object to OnPullRequest, which reads id
 * plus the comments and reviews connections. Each connection reads its pageInfo and a list of
 * nodes. Those leaf adapters read __typename first, then rewind and reparse the same object
 * through a fragment adapter, which works only because the parent wraps them in obj(true) to
 * buffer the object first.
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
import com.miratra.norterex.graphql.github.ReadPagedPullRequestCommentsQuery
import com.miratra.norterex.graphql.github.fragment.IssueCommentImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.PaginationImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewImpl_ResponseAdapter

object ReadPagedPullRequestCommentsQuery_ResponseAdapter {
  object Data : Adapter<ReadPagedPullRequestCommentsQuery.Data> {
    /**
     * The index of a name in this list is what selectName returns when that field matches, so the
     * when branches below must keep the same order.
     */
    private val RESPONSE_NAMES: List<String> = listOf("node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.Data {
      var _node: ReadPagedPullRequestCommentsQuery.Node? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the node object so that Node can rewind it; a JSON null or an absent
          // node leaves Data.node null rather than failing.
          0 -> _node = Node.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadPagedPullRequestCommentsQuery.Data(
        node = _node
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.Data,
    ) {
      writer.name("node")
      // nullable() writes an explicit null when value.node is null, so the name written above
      // always gets a value.
      Node.obj(true).nullable().toJson(writer, customScalarAdapters, value.node)
    }
  }

  /**
   * Reads a node whose concrete type is known only from __typename: a value of "Issue" gives a
   * Node with onPullRequest null, while "PullRequest" also fills onPullRequest.
   */
  object Node : Adapter<ReadPagedPullRequestCommentsQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      val __typename_ = __typename

      // A missing __typename is an error here because the type check below cannot run without it.
      if (__typename_ == null) throw IllegalStateException("__typename was not found")

      var onPullRequest: ReadPagedPullRequestCommentsQuery.OnPullRequest? = null

      // check if the type condition matches
      if (possibleTypes("PullRequest").evaluate(customScalarAdapters.falseVariables, __typename_, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // Moves the buffered reader back to the start of the object so OnPullRequest can read id,
        // comments and reviews, which the first pass skipped.
        reader.rewind()
        onPullRequest = OnPullRequest.fromJson(reader, customScalarAdapters)
      }

      return ReadPagedPullRequestCommentsQuery.Node(
        __typename = __typename_,
        onPullRequest = onPullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.Node,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The inline fragment's fields go into the same JSON object right after __typename, so
      // nothing more is written for nodes that are not PullRequests.
      if (value.onPullRequest != null) {
        OnPullRequest.toJson(writer, customScalarAdapters, value.onPullRequest)
      }
    }
  }

  object OnPullRequest : Adapter<ReadPagedPullRequestCommentsQuery.OnPullRequest> {
    private val RESPONSE_NAMES: List<String> = listOf("id", "comments", "reviews")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.OnPullRequest {
      var _id: String? = null
      var _comments: ReadPagedPullRequestCommentsQuery.Comments? = null
      var _reviews: ReadPagedPullRequestCommentsQuery.Reviews? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          // comments is required and reviews is nullable: a missing comments field makes the
          // constructor below throw through missingField, while a missing reviews field simply
          // stays null.
          1 -> _comments = Comments.obj().fromJson(reader, customScalarAdapters)
          2 -> _reviews = Reviews.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadPagedPullRequestCommentsQuery.OnPullRequest(
        id = _id ?: missingField(reader, "id"),
        comments = _comments ?: missingField(reader, "comments"),
        reviews = _reviews
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.OnPullRequest,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("comments")
      Comments.obj().toJson(writer, customScalarAdapters, value.comments)
      writer.name("reviews")
      Reviews.obj().nullable().toJson(writer, customScalarAdapters, value.reviews)
    }
  }

  object Comments : Adapter<ReadPagedPullRequestCommentsQuery.Comments> {
    private val RESPONSE_NAMES: List<String> = listOf("pageInfo", "nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.Comments {
      var _pageInfo: ReadPagedPullRequestCommentsQuery.PageInfo? = null
      var _nodes: List<ReadPagedPullRequestCommentsQuery.Node1?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _pageInfo = PageInfo.obj(true).fromJson(reader, customScalarAdapters)
          // Both the list and each element may be null, so a value of [null, {...}] yields a
          // two-item list whose first entry is null.
          1 -> _nodes = Node1.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // pageInfo must be present, while an absent nodes field gives a null list rather than an
      // empty one.
      return ReadPagedPullRequestCommentsQuery.Comments(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.Comments,
    ) {
      writer.name("pageInfo")
      PageInfo.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      Node1.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  /**
   * Reads pageInfo twice: once for __typename, then, after rewinding, through the shared
   * Pagination fragment adapter, which relies on the buffering from obj(true) in Comments.
   */
  object PageInfo : Adapter<ReadPagedPullRequestCommentsQuery.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.PageInfo {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Without this rewind, the fragment adapter would start after the fields this loop already
      // consumed.
      reader.rewind()
      val pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)
      return ReadPagedPullRequestCommentsQuery.PageInfo(
        __typename = __typename ?: missingField(reader, "__typename"),
        pagination = pagination
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.PageInfo,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment writes its own fields into the open pageInfo object, so no name is written
      // before it.
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters, value.pagination)
    }
  }

  /**
   * Follows the same two-pass pattern as PageInfo, but the IssueComment fragment adapter parses
   * each comment element.
   */
  object Node1 : Adapter<ReadPagedPullRequestCommentsQuery.Node1> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.Node1 {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // This rewind depends on obj(true) in Comments having buffered this element.
      reader.rewind()
      val issueComment = IssueCommentImpl_ResponseAdapter.IssueComment.fromJson(reader, customScalarAdapters)
      return ReadPagedPullRequestCommentsQuery.Node1(
        __typename = __typename ?: missingField(reader, "__typename"),
        issueComment = issueComment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.Node1,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      IssueCommentImpl_ResponseAdapter.IssueComment.toJson(writer, customScalarAdapters, value.issueComment)
    }
  }

  /**
   * Mirrors Comments for the reviews connection, with its own PageInfo1 and Node2 types. reviews
   * is nullable in OnPullRequest, but its pageInfo is still required once it is present.
   */
  object Reviews : Adapter<ReadPagedPullRequestCommentsQuery.Reviews> {
    private val RESPONSE_NAMES: List<String> = listOf("pageInfo", "nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.Reviews {
      var _pageInfo: ReadPagedPullRequestCommentsQuery.PageInfo1? = null
      var _nodes: List<ReadPagedPullRequestCommentsQuery.Node2?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _pageInfo = PageInfo1.obj(true).fromJson(reader, customScalarAdapters)
          1 -> _nodes = Node2.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadPagedPullRequestCommentsQuery.Reviews(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.Reviews,
    ) {
      writer.name("pageInfo")
      PageInfo1.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      Node2.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  /**
   * Has the same shape as PageInfo but is bound to the PageInfo1 type used under reviews.
   */
  object PageInfo1 : Adapter<ReadPagedPullRequestCommentsQuery.PageInfo1> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.PageInfo1 {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      reader.rewind()
      val pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)
      return ReadPagedPullRequestCommentsQuery.PageInfo1(
        __typename = __typename ?: missingField(reader, "__typename"),
        pagination = pagination
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.PageInfo1,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters, value.pagination)
    }
  }

  /**
   * Follows the same pattern as Node1, handing each review element to the PullRequestReview
   * fragment adapter after rewinding.
   */
  object Node2 : Adapter<ReadPagedPullRequestCommentsQuery.Node2> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ReadPagedPullRequestCommentsQuery.Node2 {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // This rewind relies on obj(true) in Reviews having buffered the element.
      reader.rewind()
      val pullRequestReview = PullRequestReviewImpl_ResponseAdapter.PullRequestReview.fromJson(reader,
          customScalarAdapters)
      return ReadPagedPullRequestCommentsQuery.Node2(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequestReview = pullRequestReview
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ReadPagedPullRequestCommentsQuery.Node2,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Writes the review fragment's fields into the element object already opened for __typename.
      PullRequestReviewImpl_ResponseAdapter.PullRequestReview.toJson(writer, customScalarAdapters, value.pullRequestReview)
    }
  }
}
