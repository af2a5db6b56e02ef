/*
 * Converts the JSON response of the review-comment deletion mutation into its Kotlin model and
 * back, in two nested layers. Data reads the single top-level key and passes that object to
 * DeletePullRequestReviewComment, which reads clientMutationId. Each reader loops on selectName
 * against a one-name list and stops at the first result other than 0. Neither field is checked
 * with missingField, so an absent key just leaves null in the model. Writing mirrors reading and
 * always emits both keys, writing null as a JSON null.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.DeletePullRequestReviewCommentMutation

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object DeletePullRequestReviewCommentMutation_ResponseAdapter {
  object Data : Adapter<DeletePullRequestReviewCommentMutation.Data> {
    private val RESPONSE_NAMES = listOf("deletePullRequestReviewComment")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeletePullRequestReviewCommentMutation.Data {
      // Stays null when the key is absent or its JSON value is null. nullable() accepts a JSON
      // null without calling the inner adapter, and obj() enters and leaves the nested object
      // around DeletePullRequestReviewComment.fromJson.
      var deletePullRequestReviewComment: DeletePullRequestReviewCommentMutation.DeletePullRequestReviewComment? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> deletePullRequestReviewComment =
              DeletePullRequestReviewComment.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return DeletePullRequestReviewCommentMutation.Data(
        deletePullRequestReviewComment = deletePullRequestReviewComment
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: DeletePullRequestReviewCommentMutation.Data
    ) {
      writer.name("deletePullRequestReviewComment")
      DeletePullRequestReviewComment.obj().nullable().toJson(writer, customScalarAdapters, value.deletePullRequestReviewComment)
    }
  }

  object DeletePullRequestReviewComment :
      Adapter<DeletePullRequestReviewCommentMutation.DeletePullRequestReviewComment> {
    private val RESPONSE_NAMES = listOf("clientMutationId")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        DeletePullRequestReviewCommentMutation.DeletePullRequestReviewComment {
      var clientMutationId: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // No missingField check follows, so an absent key and a JSON null both end up as a null
          // clientMutationId in the model.
          0 -> clientMutationId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return DeletePullRequestReviewCommentMutation.DeletePullRequestReviewComment(
        clientMutationId = clientMutationId
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: DeletePullRequestReviewCommentMutation.DeletePullRequestReviewComment
    ) {
      writer.name("clientMutationId")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.clientMutationId)
    }
  }
}
