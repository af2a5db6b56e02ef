/*
 * Converts the JSON response of ClosePullRequestMutation to and from its model classes, with one
 * nested adapter per object level. Reading goes from Data to ClosePullRequest to PullRequest, and
 * each level is wrapped in NullableAdapter so a JSON null becomes a Kotlin null. At the
 * PullRequest level the same JSON object is read twice: once for __typename, and once more, after
 * a rewind, by the shared PullRequestImpl fragment adapter. Writing follows the same chain from
 * the outside in, putting each field name before its value.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.NullableAdapter
import com.apollographql.apollo.api.ObjectAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.miratra.norterex.graphql.github.ClosePullRequestMutation
import com.miratra.norterex.graphql.github.fragment.PullRequestImpl_ResponseAdapter

object ClosePullRequestMutation_ResponseAdapter {
  object Data : Adapter<ClosePullRequestMutation.Data> {
    /**
     * Index 0 of this list is the only case the read loop handles, and selectName skips any other
     * key it meets in the object.
     */
    private val RESPONSE_NAMES: List<String> = listOf("closePullRequest")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ClosePullRequestMutation.Data {
      var _closePullRequest: ClosePullRequestMutation.ClosePullRequest? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The false flag leaves this object unbuffered, because nothing below rereads it. A JSON
          // null here gives a null closePullRequest instead of an error.
          0 -> _closePullRequest = NullableAdapter(ObjectAdapter(ClosePullRequest, false)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If the key never appeared, closePullRequest stays null rather than making the parse fail.
      return ClosePullRequestMutation.Data(
        closePullRequest = _closePullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClosePullRequestMutation.Data
    ) {
      // Only the field is written here, and the enclosing braces come from whatever wraps this
      // adapter.
      writer.name("closePullRequest")
      NullableAdapter(ObjectAdapter(ClosePullRequest, false)).toJson(writer, customScalarAdapters, value.getClosePullRequest())
    }
  }

  object ClosePullRequest : Adapter<ClosePullRequestMutation.ClosePullRequest> {
    private val RESPONSE_NAMES: List<String> = listOf("pullRequest")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClosePullRequestMutation.ClosePullRequest {
      var _pullRequest: ClosePullRequestMutation.PullRequest? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The true flag buffers the pullRequest object in memory. PullRequest.fromJson needs
          // this so it can call rewind and read the same fields a second time.
          0 -> _pullRequest = NullableAdapter(ObjectAdapter(PullRequest, true)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ClosePullRequestMutation.ClosePullRequest(
        pullRequest = _pullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClosePullRequestMutation.ClosePullRequest
    ) {
      writer.name("pullRequest")
      NullableAdapter(ObjectAdapter(PullRequest, true)).toJson(writer, customScalarAdapters, value.getPullRequest())
    }
  }

  object PullRequest : Adapter<ClosePullRequestMutation.PullRequest> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        ClosePullRequestMutation.PullRequest {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding to the start of the buffered object lets the fragment adapter see every field,
      // including the ones skipped while looking for __typename.
      reader.rewind()
      val _pullRequest = PullRequestImpl_ResponseAdapter.PullRequest.fromJson(reader,
          customScalarAdapters)
      // __typename is required. If it is absent, missingField raises an error that names the field
      // instead of returning a partial object.
      return ClosePullRequestMutation.PullRequest(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequest = _pullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: ClosePullRequestMutation.PullRequest
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.get__typename())
      // The fragment adapter writes its own fields into the same JSON object right after
      // __typename. The output is therefore one flat object, shaped the way it was read.
      PullRequestImpl_ResponseAdapter.PullRequest.toJson(writer, customScalarAdapters, value.getPullRequest())
    }
  }
}
