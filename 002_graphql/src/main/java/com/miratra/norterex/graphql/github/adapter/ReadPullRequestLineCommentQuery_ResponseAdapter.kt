/*
 * Parses and writes the JSON response of a query that fetches one node and keeps its review
 * comment data only when the node is a pull request review comment. Data reads the top-level
 * "node" field through a buffered, nullable Node adapter. Node reads __typename first, then
 * rewinds the buffered object and passes it to OnPullRequestReviewComment. That adapter rewinds
 * again so the shared review comment fragment adapter can read its fields from the same object.
 * Serialization runs the same chain in reverse, writing __typename followed by the fragment's
 * fields into one JSON object.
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
import com.miratra.norterex.graphql.github.ReadPullRequestLineCommentQuery
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewCommentImpl_ResponseAdapter

object ReadPullRequestLineCommentQuery_ResponseAdapter {
  object Data : Adapter<ReadPullRequestLineCommentQuery.Data> {
    /**
     * Only "node" is looked for, and because the field is nullable, a response without that key
     * leaves node null rather than failing.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
            "node"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestLineCommentQuery.Data {
      var node: ReadPullRequestLineCommentQuery.Node? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the whole node object so that Node can rewind it and read it a
          // second time for the fragment; without buffering, the rewind calls in Node and
          // OnPullRequestReviewComment would have nothing to go back to.
          0 -> node = Node.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      return ReadPullRequestLineCommentQuery.Data(
        node = node
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestLineCommentQuery.Data) {
      writer.name("node")
      Node.obj(true).nullable().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node : Adapter<ReadPullRequestLineCommentQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestLineCommentQuery.Node {
      var __typename: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // __typename must be known before the type condition below can be checked, so a node without
      // it fails here instead of producing a Node with no fragment decision.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }

      var onPullRequestReviewComment: ReadPullRequestLineCommentQuery.OnPullRequestReviewComment? = null

      // The fragment part is filled only when __typename matches PullRequestReviewComment; for
      // example, a node of type "PullRequest" gives onPullRequestReviewComment = null while still
      // keeping its __typename.
      if (possibleTypes("PullRequestReviewComment").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        // Rewinding returns to the start of the buffered node so the nested adapter sees every
        // field, including __typename, from the beginning.
        reader.rewind()
        onPullRequestReviewComment = ReadPullRequestLineCommentQuery_ResponseAdapter.OnPullRequestReviewComment.fromJson(reader, customScalarAdapters)
      }

      return ReadPullRequestLineCommentQuery.Node(
        __typename = __typename,
        onPullRequestReviewComment = onPullRequestReviewComment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestLineCommentQuery.Node) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // When the fragment is null only __typename is written, which mirrors what fromJson produced
      // for a node of a non-matching type.
      if (value.onPullRequestReviewComment != null) {
        ReadPullRequestLineCommentQuery_ResponseAdapter.OnPullRequestReviewComment.toJson(writer, customScalarAdapters, value.onPullRequestReviewComment)
      }
    }
  }

  object OnPullRequestReviewComment : Adapter<ReadPullRequestLineCommentQuery.OnPullRequestReviewComment> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestLineCommentQuery.OnPullRequestReviewComment {
      var __typename: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      // The fragment adapter needs the whole object from its start, so the reader is rewound after
      // __typename has been taken out; this relies on Node having read the object through a
      // buffered reader.
      reader.rewind()
      val pullRequestReviewComment = PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.fromJson(reader, customScalarAdapters)

      // Here a missing __typename raises an error through missingField, unlike the
      // IllegalStateException thrown in Node.
      return ReadPullRequestLineCommentQuery.OnPullRequestReviewComment(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequestReviewComment = pullRequestReviewComment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestLineCommentQuery.OnPullRequestReviewComment) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written into the object the obj wrapper already opened, next to
      // __typename, not inside a nested object.
      PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.toJson(writer, customScalarAdapters, value.pullRequestReviewComment)
    }
  }
}
