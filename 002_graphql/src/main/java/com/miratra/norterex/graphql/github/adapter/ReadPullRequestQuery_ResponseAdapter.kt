/*
 * Parses and writes the JSON response of a query that fetches one node and keeps its PullRequest
 * fragment only when the node is a pull request. Data reads "node" through a buffered, nullable
 * Node adapter. Node takes __typename, checks it against the PullRequest type condition, and only
 * then rewinds so the PullRequest fragment adapter can read the same object.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.miratra.norterex.graphql.github.ReadPullRequestQuery
import com.miratra.norterex.graphql.github.fragment.PullRequest
import com.miratra.norterex.graphql.github.fragment.PullRequestImpl_ResponseAdapter

object ReadPullRequestQuery_ResponseAdapter {
  object Data : Adapter<ReadPullRequestQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "node"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestQuery.Data {
      var node: ReadPullRequestQuery.Node? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Buffering with obj(true) is what lets Node rewind and re-read the node object for the
          // fragment.
          0 -> node = Node.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }

      return ReadPullRequestQuery.Data(
        node = node
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestQuery.Data) {
      writer.name("node")
      Node.obj(true).nullable().toJson(writer, customScalarAdapters, value.node)
    }
  }

  object Node : Adapter<ReadPullRequestQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
            "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadPullRequestQuery.Node {
      var __typename: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Without __typename the type check below cannot run, so parsing stops with an
      // IllegalStateException.
      if (__typename == null) {
        throw IllegalStateException("__typename was not found")
      }

      var pullRequest: PullRequest? = null

      // For __typename "PullRequest", the object is read twice: once here for __typename and once
      // by the fragment adapter. Any other type leaves pullRequest null.
      if (possibleTypes("PullRequest").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        pullRequest = PullRequestImpl_ResponseAdapter.PullRequest.fromJson(reader, customScalarAdapters)
      }

      return ReadPullRequestQuery.Node(
        __typename = __typename,
        pullRequest = pullRequest
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadPullRequestQuery.Node) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // A null pullRequest writes only __typename, matching what fromJson produced for a node that
      // is not a pull request.
      if (value.pullRequest != null) {
        PullRequestImpl_ResponseAdapter.PullRequest.toJson(writer, customScalarAdapters, value.pullRequest)
      }
    }
  }
}
