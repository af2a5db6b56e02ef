/*
 * Converts the JSON response of the pull request merge mutation into MergePullRequestMutation.Data
 * and back. Data reads an optional mergePullRequest object, and MergePullRequest reads an optional
 * pullRequest. PullRequest reads __typename, rewinds, and hands the same object to the
 * PullRequestImpl fragment adapter for the remaining fields. Either outer object may be a JSON
 * null, and then the layers below it are not read. Writing goes through the same layers in the
 * same order.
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
import com.miratra.norterex.graphql.github.MergePullRequestMutation
import com.miratra.norterex.graphql.github.fragment.PullRequestImpl_ResponseAdapter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object MergePullRequestMutation_ResponseAdapter {
  object Data : Adapter<MergePullRequestMutation.Data> {
    private val RESPONSE_NAMES = listOf("mergePullRequest")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MergePullRequestMutation.Data {
      var mergePullRequest: MergePullRequestMutation.MergePullRequest? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A null mergePullRequest stops decoding at this level, so nothing below it is read.
          0 -> mergePullRequest = MergePullRequest.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return MergePullRequestMutation.Data(
        mergePullRequest = mergePullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MergePullRequestMutation.Data
    ) {
      writer.name("mergePullRequest")
      MergePullRequest.obj().nullable().toJson(writer, customScalarAdapters, value.mergePullRequest)
    }
  }

  object MergePullRequest : Adapter<MergePullRequestMutation.MergePullRequest> {
    private val RESPONSE_NAMES = listOf("pullRequest")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MergePullRequestMutation.MergePullRequest {
      var pullRequest: MergePullRequestMutation.PullRequest? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the pull request object so that PullRequest.fromJson can rewind it.
          // nullable() wraps the buffered adapter from outside, so a JSON null never reaches that
          // code.
          0 -> pullRequest = PullRequest.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return MergePullRequestMutation.MergePullRequest(
        pullRequest = pullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MergePullRequestMutation.MergePullRequest
    ) {
      writer.name("pullRequest")
      PullRequest.obj(true).nullable().toJson(writer, customScalarAdapters, value.pullRequest)
    }
  }

  object PullRequest : Adapter<MergePullRequestMutation.PullRequest> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        MergePullRequestMutation.PullRequest {
      var __typename: String? = null
      // This first pass looks only for __typename; the fragment fields are left to the second pass
      // after rewind.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Rewinds to the start of the buffered object so that PullRequestImpl reads it from the
      // first field, wherever __typename appeared.
      reader.rewind()
      val pullRequest = PullRequestImpl_ResponseAdapter.PullRequest.fromJson(reader, customScalarAdapters)
      // missingField is checked only after the fragment has been read, so a response without
      // __typename still goes through the fragment adapter before the error is raised.
      return MergePullRequestMutation.PullRequest(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequest = pullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: MergePullRequestMutation.PullRequest
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are added into the same JSON object right after __typename, with no
      // enclosing name.
      PullRequestImpl_ResponseAdapter.PullRequest.toJson(writer, customScalarAdapters, value.pullRequest)
    }
  }
}
