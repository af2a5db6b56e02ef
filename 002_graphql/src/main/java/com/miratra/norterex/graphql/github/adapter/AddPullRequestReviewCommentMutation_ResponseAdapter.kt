/*
 * Converts the JSON response of the add-review-comment mutation to and from its Kotlin model, with
 * one nested adapter per object level. Data reads addPullRequestReviewComment, which reads
 * comment, which reads __typename and then hands the same object to the PullRequestReviewComment
 * fragment adapter. Reading walks down this chain, with each level opening its own JSON object,
 * and writing mirrors the same path. Comment is reached only through obj(true), which buffers the
 * object so that Comment can rewind the reader and parse the object twice.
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
import com.miratra.norterex.graphql.github.AddPullRequestReviewCommentMutation
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewCommentImpl_ResponseAdapter

object AddPullRequestReviewCommentMutation_ResponseAdapter {
  object Data : Adapter<AddPullRequestReviewCommentMutation.Data> {
    /**
     * selectName matches keys against this list by position, so the entry's index fixes the 0
     * branch in the when below.
     */
    private val RESPONSE_NAMES: List<String> = listOf("addPullRequestReviewComment")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddPullRequestReviewCommentMutation.Data {
      var _addPullRequestReviewComment: AddPullRequestReviewCommentMutation.AddPullRequestReviewComment? = null
      // Keys are read until selectName reports no further match. A key absent from the JSON leaves
      // the variable null, and a repeated key overwrites it.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _addPullRequestReviewComment = AddPullRequestReviewComment.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A missing or null addPullRequestReviewComment is accepted: both {} and
      // {"addPullRequestReviewComment": null} give Data with a null field.
      return AddPullRequestReviewCommentMutation.Data(
        addPullRequestReviewComment = _addPullRequestReviewComment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddPullRequestReviewCommentMutation.Data) {
      writer.name("addPullRequestReviewComment")
      AddPullRequestReviewComment.obj().nullable().toJson(writer, customScalarAdapters, value.addPullRequestReviewComment)
    }
  }

  object AddPullRequestReviewComment : Adapter<AddPullRequestReviewCommentMutation.AddPullRequestReviewComment> {
    private val RESPONSE_NAMES: List<String> = listOf("comment")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddPullRequestReviewCommentMutation.AddPullRequestReviewComment {
      var _comment: AddPullRequestReviewCommentMutation.Comment? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the comment object, which Comment.fromJson needs for its rewind.
          0 -> _comment = Comment.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return AddPullRequestReviewCommentMutation.AddPullRequestReviewComment(
        comment = _comment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddPullRequestReviewCommentMutation.AddPullRequestReviewComment) {
      writer.name("comment")
      Comment.obj(true).nullable().toJson(writer, customScalarAdapters, value.comment)
    }
  }

  object Comment : Adapter<AddPullRequestReviewCommentMutation.Comment> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AddPullRequestReviewCommentMutation.Comment {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment adapter must read the object from its first key, so the reader goes back to
      // the start of the buffered object once __typename has been taken.
      reader.rewind()
      val _pullRequestReviewComment: PullRequestReviewComment = PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.fromJson(reader, customScalarAdapters)

      // __typename is required. If it is absent, missingField throws instead of returning a
      // Comment.
      return AddPullRequestReviewCommentMutation.Comment(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequestReviewComment = _pullRequestReviewComment
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AddPullRequestReviewCommentMutation.Comment) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are written into the same JSON object right after __typename, with
      // no key of their own.
      PullRequestReviewCommentImpl_ResponseAdapter.PullRequestReviewComment.toJson(writer, customScalarAdapters, value.pullRequestReviewComment)
    }
  }
}
