/*
 * Converts the JSON response of ReadPullRequestCommentsQuery to and from its Kotlin model objects,
 * with one adapter object for each nested selection. Data reads a list of nodes. Each Node reads
 * its __typename and, only for PullRequest nodes, hands the same object to OnPullRequest, which
 * reads id, comments and reviews. The pageInfo and node adapters under comments and reviews read
 * __typename, then rewind the reader so that a fragment adapter can read the same object again.
 * Every adapter that rewinds is wrapped in a buffering ObjectAdapter, so the reader can return to
 * the start of that object. toJson writes the fields back in the order of each RESPONSE_NAMES
 * list.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.ListAdapter
import com.apollographql.apollo.api.NullableAdapter
import com.apollographql.apollo.api.ObjectAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.possibleTypes
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ReadPullRequestCommentsQuery
import com.miratra.norterex.graphql.github.fragment.IssueComment
import com.miratra.norterex.graphql.github.fragment.IssueCommentImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.Pagination
import com.miratra.norterex.graphql.github.fragment.PaginationImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.PullRequestReview
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewImpl_ResponseAdapter

@Suppress("unused")
object ReadPullRequestCommentsQuery_ResponseAdapter {
  /**
   * Top-level adapter: selectName yields 0 for "nodes" and a non-matching value once the object
   * has no more selected keys, which ends the loop.
   */
  object Data : Adapter<ReadPullRequestCommentsQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "nodes"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.Data {
      var _nodes: List<ReadPullRequestCommentsQuery.Node?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Each list element may be JSON null and stays null in place, so [null, {...}] gives a
          // two-element list whose first entry is null; non-null elements are buffered so that
          // Node can rewind them.
          0 -> _nodes = ListAdapter(NullableAdapter(ObjectAdapter(Node, true))).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A response without a "nodes" key reaches here with _nodes still null, and missingField
      // then fails the whole parse with an exception instead of producing an empty list.
      return ReadPullRequestCommentsQuery.Data(
        nodes = _nodes ?: missingField(reader, "nodes")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.Data) {
      writer.name("nodes")
      ListAdapter(NullableAdapter(ObjectAdapter(Node, true))).toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  /**
   * Reads one entry of the nodes list, which can be of any type; only the PullRequest case carries
   * further data.
   */
  object Node : Adapter<ReadPullRequestCommentsQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.Node {
      var `__typename`: String? = null
      var _onPullRequest: ReadPullRequestCommentsQuery.OnPullRequest? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> `__typename` = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Unlike the other adapters, a missing __typename here fails through check with an
      // IllegalStateException, because the type condition below cannot be evaluated without it.
      check(`__typename` != null) { "__typename was not found" }
      // The PullRequest fields are only read when the node actually is a PullRequest
      if (possibleTypes("PullRequest").evaluate(customScalarAdapters.falseVariables, `__typename`, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // The loop above stopped after __typename, so the reader goes back to the start of the
        // buffered object and OnPullRequest reads its keys from the beginning.
        reader.rewind()
        _onPullRequest = OnPullRequest.fromJson(reader, customScalarAdapters)
      }
      // For any other type, for example __typename "Issue", onPullRequest stays null.
      return ReadPullRequestCommentsQuery.Node(
        __typename = `__typename`,
        onPullRequest = _onPullRequest
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.Node) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // OnPullRequest writes id, comments and reviews into the same JSON object as __typename
      // rather than nesting them, matching how fromJson read both from one object; a null
      // onPullRequest writes only __typename.
      if (value.onPullRequest != null) {
        OnPullRequest.toJson(writer, customScalarAdapters, value.onPullRequest)
      }
    }
  }

  object OnPullRequest : Adapter<ReadPullRequestCommentsQuery.OnPullRequest> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "comments",
      "reviews"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.OnPullRequest {
      var _id: String? = null
      var _comments: ReadPullRequestCommentsQuery.Comments? = null
      var _reviews: ReadPullRequestCommentsQuery.Reviews? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _comments = ObjectAdapter(Comments, false).fromJson(reader, customScalarAdapters)
          // reviews may be JSON null or absent and ends up null either way with no error, whereas
          // a missing id or comments fails through missingField below.
          2 -> _reviews = NullableAdapter(ObjectAdapter(Reviews, false)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadPullRequestCommentsQuery.OnPullRequest(
        id = _id ?: missingField(reader, "id"),
        comments = _comments ?: missingField(reader, "comments"),
        reviews = _reviews
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.OnPullRequest) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("comments")
      ObjectAdapter(Comments, false).toJson(writer, customScalarAdapters, value.comments)
      writer.name("reviews")
      // Writes an explicit "reviews": null when there are no reviews, so the key is always present
      // in the output.
      NullableAdapter(ObjectAdapter(Reviews, false)).toJson(writer, customScalarAdapters, value.reviews)
    }
  }

  /**
   * One page of the pull request's comments: pageInfo is required, while the nodes list may be
   * null and so may each of its entries.
   */
  object Comments : Adapter<ReadPullRequestCommentsQuery.Comments> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "pageInfo",
      "nodes"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.Comments {
      var _pageInfo: ReadPullRequestCommentsQuery.PageInfo? = null
      var _nodes: List<ReadPullRequestCommentsQuery.Node1?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Buffered because PageInfo rewinds the reader so that the Pagination fragment adapter
          // can read the same object.
          0 -> _pageInfo = ObjectAdapter(PageInfo, true).fromJson(reader, customScalarAdapters)
          1 -> _nodes = NullableAdapter(ListAdapter(NullableAdapter(ObjectAdapter(Node1, true)))).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadPullRequestCommentsQuery.Comments(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.Comments) {
      writer.name("pageInfo")
      ObjectAdapter(PageInfo, true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      NullableAdapter(ListAdapter(NullableAdapter(ObjectAdapter(Node1, true)))).toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  object PageInfo : Adapter<ReadPullRequestCommentsQuery.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.PageInfo {
      var `__typename`: String? = null
      lateinit var _pagination: Pagination
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> `__typename` = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // After __typename, the reader returns to the start of the pageInfo object, so the
      // Pagination fragment adapter sees every key; that adapter decides which keys it takes.
      reader.rewind()
      _pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)
      // __typename is checked only after the fragment read, so a missing one still fails with
      // missingField even when the fragment parsed.
      return ReadPullRequestCommentsQuery.PageInfo(
        __typename = `__typename` ?: missingField(reader, "__typename"),
        pagination = _pagination
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.PageInfo) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment adds its fields to the same object after __typename, under no key of its own.
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters, value.pagination)
    }
  }

  /**
   * Reads one comment with the same rewind pattern as PageInfo; the IssueComment fragment adapter
   * reads the rest of the object.
   */
  object Node1 : Adapter<ReadPullRequestCommentsQuery.Node1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.Node1 {
      var `__typename`: String? = null
      lateinit var _issueComment: IssueComment
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> `__typename` = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding is possible only because Comments wraps this adapter in a buffered
      // ObjectAdapter.
      reader.rewind()
      _issueComment = IssueCommentImpl_ResponseAdapter.IssueComment.fromJson(reader, customScalarAdapters)
      return ReadPullRequestCommentsQuery.Node1(
        __typename = `__typename` ?: missingField(reader, "__typename"),
        issueComment = _issueComment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.Node1) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      IssueCommentImpl_ResponseAdapter.IssueComment.toJson(writer, customScalarAdapters, value.issueComment)
    }
  }

  /**
   * Has the same shape and null rules as Comments, but uses PageInfo1 and Node2, so each review is
   * read through the PullRequestReview fragment.
   */
  object Reviews : Adapter<ReadPullRequestCommentsQuery.Reviews> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "pageInfo",
      "nodes"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.Reviews {
      var _pageInfo: ReadPullRequestCommentsQuery.PageInfo1? = null
      var _nodes: List<ReadPullRequestCommentsQuery.Node2?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _pageInfo = ObjectAdapter(PageInfo1, true).fromJson(reader, customScalarAdapters)
          1 -> _nodes = NullableAdapter(ListAdapter(NullableAdapter(ObjectAdapter(Node2, true)))).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // As in Comments, a missing pageInfo fails the parse, while missing nodes become null.
      return ReadPullRequestCommentsQuery.Reviews(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.Reviews) {
      writer.name("pageInfo")
      ObjectAdapter(PageInfo1, true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      NullableAdapter(ListAdapter(NullableAdapter(ObjectAdapter(Node2, true)))).toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  /**
   * Behaves like PageInfo but builds a PageInfo1 value, so the reviews connection has its own
   * model type.
   */
  object PageInfo1 : Adapter<ReadPullRequestCommentsQuery.PageInfo1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.PageInfo1 {
      var `__typename`: String? = null
      lateinit var _pagination: Pagination
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> `__typename` = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the start of the buffered pageInfo object so that the Pagination fragment reads
      // it in full.
      reader.rewind()
      _pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)
      return ReadPullRequestCommentsQuery.PageInfo1(
        __typename = `__typename` ?: missingField(reader, "__typename"),
        pagination = _pagination
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.PageInfo1) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters, value.pagination)
    }
  }

  /**
   * Reads one review: __typename first, then a rewind so that the PullRequestReview fragment
   * adapter reads the whole object.
   */
  object Node2 : Adapter<ReadPullRequestCommentsQuery.Node2> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestCommentsQuery.Node2 {
      var `__typename`: String? = null
      lateinit var _pullRequestReview: PullRequestReview
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> `__typename` = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      reader.rewind()
      _pullRequestReview = PullRequestReviewImpl_ResponseAdapter.PullRequestReview.fromJson(reader, customScalarAdapters)
      return ReadPullRequestCommentsQuery.Node2(
        __typename = `__typename` ?: missingField(reader, "__typename"),
        pullRequestReview = _pullRequestReview
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestCommentsQuery.Node2) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written into the same object right after __typename, mirroring
      // the read.
      PullRequestReviewImpl_ResponseAdapter.PullRequestReview.toJson(writer, customScalarAdapters, value.pullRequestReview)
    }
  }
}
