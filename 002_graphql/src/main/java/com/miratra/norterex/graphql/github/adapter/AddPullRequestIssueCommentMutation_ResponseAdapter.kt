/*
 * Converts the JSON reply of the AddPullRequestIssueComment mutation to and from its Kotlin model,
 * with one adapter object for each nesting level: Data, then addComment, then commentEdge, then
 * node. Each fromJson loops on selectName, keeps the expected key and stops as soon as the result
 * is not 0, then builds the model. Each toJson writes the same keys in the same order. Node is the
 * only level that reads a fragment. It captures __typename, rewinds the reader and hands the same
 * object to the IssueComment fragment adapter.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.AddPullRequestIssueCommentMutation
import com.miratra.norterex.graphql.github.fragment.IssueCommentImpl_ResponseAdapter

object AddPullRequestIssueCommentMutation_ResponseAdapter {
  object Data : Adapter<AddPullRequestIssueCommentMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("addComment")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AddPullRequestIssueCommentMutation.Data {
      // Stays null when the key is absent, which the nullable addComment field allows.
      var _addComment: AddPullRequestIssueCommentMutation.AddComment? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj() reads the value as a JSON object, and nullable() accepts a JSON null in its
          // place.
          0 -> _addComment = AddComment.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // The model is built only after the loop ends, so a missing key simply leaves the field
      // null.
      return AddPullRequestIssueCommentMutation.Data(_addComment)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddPullRequestIssueCommentMutation.Data
    ) {
      // The key is written even when addComment is null, which produces an explicit JSON null.
      writer.name("addComment")
      AddComment.obj().nullable().toJson(writer, customScalarAdapters, value.addComment)
    }
  }

  object AddComment : Adapter<AddPullRequestIssueCommentMutation.AddComment> {
    private val RESPONSE_NAMES: List<String> = listOf("commentEdge")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AddPullRequestIssueCommentMutation.AddComment {
      var _commentEdge: AddPullRequestIssueCommentMutation.CommentEdge? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _commentEdge = CommentEdge.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AddPullRequestIssueCommentMutation.AddComment(_commentEdge)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddPullRequestIssueCommentMutation.AddComment
    ) {
      writer.name("commentEdge")
      CommentEdge.obj().nullable().toJson(writer, customScalarAdapters, value.commentEdge)
    }
  }

  object CommentEdge : Adapter<AddPullRequestIssueCommentMutation.CommentEdge> {
    private val RESPONSE_NAMES: List<String> = listOf("node")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AddPullRequestIssueCommentMutation.CommentEdge {
      var _node: AddPullRequestIssueCommentMutation.Node? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the node object so Node.fromJson can rewind and read it a second
          // time; without buffering the rewind in Node would fail.
          0 -> _node = Node.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AddPullRequestIssueCommentMutation.CommentEdge(_node)
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddPullRequestIssueCommentMutation.CommentEdge
    ) {
      writer.name("node")
      Node.obj(true).nullable().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node : Adapter<AddPullRequestIssueCommentMutation.Node> {
    /**
     * Only __typename is matched here. The object's other fields are left to the fragment adapter
     * after the rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        AddPullRequestIssueCommentMutation.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the start of the buffered node object so the fragment adapter also sees the
      // fields this loop did not read.
      reader.rewind()
      // Parses the same object a second time as an IssueComment fragment.
      val issueComment = IssueCommentImpl_ResponseAdapter.IssueComment.fromJson(reader, customScalarAdapters)
      return AddPullRequestIssueCommentMutation.Node(
        __typename = __typename ?: missingField(reader, "__typename"),
        issueComment = issueComment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: AddPullRequestIssueCommentMutation.Node
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Writes the fragment's fields into the same JSON object right after __typename, with no
      // extra key, to match how fromJson read them from a single object.
      IssueCommentImpl_ResponseAdapter.IssueComment.toJson(writer, customScalarAdapters, value.issueComment)
    }
  }
}
