/*
 * Converts the JSON response of CreatePullRequestMutation to and from its model classes in three
 * nested steps: Data, CreatePullRequest, then PullRequest. The two outer levels each read a single
 * nullable key. The innermost level reads __typename and then hands the whole rewound object to
 * the PullRequestImpl fragment adapter, so the fragment's fields are parsed by shared code rather
 * than here. Serialization walks the same chain and writes the fragment's fields flat beside
 * __typename.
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
import com.miratra.norterex.graphql.github.CreatePullRequestMutation
import com.miratra.norterex.graphql.github.fragment.PullRequestImpl_ResponseAdapter

object CreatePullRequestMutation_ResponseAdapter {
  object Data : Adapter<CreatePullRequestMutation.Data> {
    /**
     * createPullRequest is the only key this level looks for, and selectName passes over anything
     * else until the object ends.
     */
    private val RESPONSE_NAMES: List<String> = listOf("createPullRequest")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreatePullRequestMutation.Data {
      var _createPullRequest: CreatePullRequestMutation.CreatePullRequest? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // This level is unbuffered because its contents are read once. A JSON null or a missing
          // key both leave createPullRequest null.
          0 -> _createPullRequest = NullableAdapter(ObjectAdapter(CreatePullRequest, false)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Data is built even if the response object was empty, with createPullRequest set to null.
      return CreatePullRequestMutation.Data(
        createPullRequest = _createPullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreatePullRequestMutation.Data
    ) {
      writer.name("createPullRequest")
      // A null payload is written as JSON null, so the createPullRequest key is always emitted.
      NullableAdapter(ObjectAdapter(CreatePullRequest, false)).toJson(writer, customScalarAdapters, value.getCreatePullRequest())
    }
  }

  object CreatePullRequest : Adapter<CreatePullRequestMutation.CreatePullRequest> {
    private val RESPONSE_NAMES: List<String> = listOf("pullRequest")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreatePullRequestMutation.CreatePullRequest {
      var _pullRequest: CreatePullRequestMutation.PullRequest? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Buffering (true) is required here, because the PullRequest adapter reads its object,
          // rewinds it and reads it again for the fragment.
          0 -> _pullRequest = NullableAdapter(ObjectAdapter(PullRequest, true)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return CreatePullRequestMutation.CreatePullRequest(
        pullRequest = _pullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreatePullRequestMutation.CreatePullRequest
    ) {
      writer.name("pullRequest")
      NullableAdapter(ObjectAdapter(PullRequest, true)).toJson(writer, customScalarAdapters, value.getPullRequest())
    }
  }

  object PullRequest : Adapter<CreatePullRequestMutation.PullRequest> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        CreatePullRequestMutation.PullRequest {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Without the buffer set up at the call above, this rewind could not return to the first
      // field of the pullRequest object.
      reader.rewind()
      val _pullRequest = PullRequestImpl_ResponseAdapter.PullRequest.fromJson(reader,
          customScalarAdapters)
      // A non-null __typename is enforced, and missingField throws when the key was not present.
      return CreatePullRequestMutation.PullRequest(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequest = _pullRequest
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: CreatePullRequestMutation.PullRequest
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.get__typename())
      // After __typename, the fragment adapter adds its fields to the same open object, mirroring
      // the two-pass read.
      PullRequestImpl_ResponseAdapter.PullRequest.toJson(writer, customScalarAdapters, value.getPullRequest())
    }
  }
}
