/*
 * Maps the JSON response of DeleteIssueCommentMutation to and from two model levels: Data holds
 * deleteIssueComment, and deleteIssueComment holds only clientMutationId. Unlike the pull request
 * adapters, there is no fragment and no __typename, so neither level is buffered or rewound. Both
 * the payload object and clientMutationId accept JSON null, so a response in which either is
 * missing or null still parses.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.NullableAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.ObjectAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.DeleteIssueCommentMutation

object DeleteIssueCommentMutation_ResponseAdapter {
  object Data : Adapter<DeleteIssueCommentMutation.Data> {
    /**
     * deleteIssueComment is the only key read at this level, and selectName skips other keys until
     * the object ends.
     */
    private val RESPONSE_NAMES: List<String> = listOf("deleteIssueComment")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DeleteIssueCommentMutation.Data {
      var _deleteIssueComment: DeleteIssueCommentMutation.DeleteIssueComment? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // This object is not buffered, because DeleteIssueComment.fromJson reads each field once
          // in a single pass.
          0 -> _deleteIssueComment =
              NullableAdapter(ObjectAdapter(DeleteIssueComment, false)).fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Reaching the end of the object without the key leaves deleteIssueComment null.
      return DeleteIssueCommentMutation.Data(
        deleteIssueComment = _deleteIssueComment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: DeleteIssueCommentMutation.Data
    ) {
      writer.name("deleteIssueComment")
      NullableAdapter(ObjectAdapter(DeleteIssueComment, false)).toJson(writer, customScalarAdapters, value.getDeleteIssueComment())
    }
  }

  object DeleteIssueComment : Adapter<DeleteIssueCommentMutation.DeleteIssueComment> {
    /**
     * clientMutationId is the only field read, and selectName skips any other key in the payload.
     */
    private val RESPONSE_NAMES: List<String> = listOf("clientMutationId")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeleteIssueCommentMutation.DeleteIssueComment {
      var _clientMutationId: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // NullableStringAdapter returns null for a JSON null instead of throwing, which matches
          // the nullable field.
          0 -> _clientMutationId = NullableStringAdapter.fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return DeleteIssueCommentMutation.DeleteIssueComment(
        clientMutationId = _clientMutationId
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: DeleteIssueCommentMutation.DeleteIssueComment
    ) {
      // A null clientMutationId is written as JSON null, so the key always appears in the output.
      writer.name("clientMutationId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.getClientMutationId())
    }
  }
}
