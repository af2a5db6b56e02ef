/*
 * Maps the JSON response of UpdatePullRequestReviewCommentMutation onto its Kotlin classes and
 * back. Reading goes from Data to UpdatePullRequestReviewComment to PullRequestReviewComment; the
 * two outer levels are optional and become null when their key is absent or null, while the
 * innermost must carry __typename. The innermost level is read twice from one buffered object:
 * once for __typename, then, after a rewind, by the PullRequestReviewCommentImpl fragment adapter,
 * whose result is stored beside it.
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
import com.miratra.norterex.graphql.github.UpdatePullRequestReviewCommentMutation
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewCommentImpl_ResponseAdapter

public object UpdatePullRequestReviewCommentMutation_ResponseAdapter {
  public object Data : Adapter<UpdatePullRequestReviewCommentMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("updatePullRequestReviewComment")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdatePullRequestReviewCommentMutation.Data {
      // Example: {"updatePullRequestReviewComment": null} and {} both leave this null and give
      // Data(updatePullRequestReviewComment = null).
      var _updatePullRequestReviewComment: UpdatePullRequestReviewCommentMutation.UpdatePullRequestReviewComment? =
          null
      loop@ while (true) {
        // Each pass reads one member; index 0 is the only name listed, and any other result leaves
        // the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _updatePullRequestReviewComment = UpdatePullRequestReviewComment.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UpdatePullRequestReviewCommentMutation.Data(
        updatePullRequestReviewComment = _updatePullRequestReviewComment
      )
    }

    /**
     * Writes the one member; a null value goes out as JSON null through nullable().
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UpdatePullRequestReviewCommentMutation.Data,
    ) {
      writer.name("updatePullRequestReviewComment")
      UpdatePullRequestReviewComment.obj().nullable().toJson(writer,
          customScalarAdapters, value.updatePullRequestReviewComment)
    }
  }

  public object UpdatePullRequestReviewComment :
      Adapter<UpdatePullRequestReviewCommentMutation.UpdatePullRequestReviewComment> {
    private val RESPONSE_NAMES: List<String> = listOf("pullRequestReviewComment")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdatePullRequestReviewCommentMutation.UpdatePullRequestReviewComment {
      var _pullRequestReviewComment: UpdatePullRequestReviewCommentMutation.PullRequestReviewComment?
          = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The true argument to obj buffers the object, and the rewind in
          // PullRequestReviewComment.fromJson relies on that buffer.
          0 -> _pullRequestReviewComment = PullRequestReviewComment.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UpdatePullRequestReviewCommentMutation.UpdatePullRequestReviewComment(
        pullRequestReviewComment = _pullRequestReviewComment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UpdatePullRequestReviewCommentMutation.UpdatePullRequestReviewComment,
    ) {
      writer.name("pullRequestReviewComment")
      PullRequestReviewComment.obj(true).nullable().toJson(writer,
          customScalarAdapters, value.pullRequestReviewComment)
    }
  }

  public object PullRequestReviewComment :
      Adapter<UpdatePullRequestReviewCommentMutation.PullRequestReviewComment> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdatePullRequestReviewCommentMutation.PullRequestReviewComment {
      // Non-null only once a __typename member has been read; it is checked after the fragment is
      // parsed.
      var __typename: String? = null
      while (reader.selectName(RESPONSE_NAMES) == 0) {
        __typename = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      // Moves back to the first member so the fragment adapter parses the whole object, not just
      // what follows __typename.
      reader.rewind()
      // Reads the same members a second time into the fragment's own type.
      val _pullRequestReviewComment = PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.fromJson(reader, customScalarAdapters)
      return UpdatePullRequestReviewCommentMutation.PullRequestReviewComment(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequestReviewComment = _pullRequestReviewComment,
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UpdatePullRequestReviewCommentMutation.PullRequestReviewComment,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Adds the fragment's fields to the object that already holds __typename; the fragment
      // writes no name of its own, so the result is one flat object.
      PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.toJson(writer,
          customScalarAdapters, value.pullRequestReviewComment)
    }
  }
}
