/*
 * Converts the JSON response of UpdateIssueCommentMutation to and from its Kotlin classes, with
 * one adapter object per nesting level. Data delegates to UpdateIssueComment, which delegates to
 * IssueComment, and each wraps the next in obj() and nullable() so a JSON null becomes a Kotlin
 * null. IssueComment reads __typename, rewinds, and hands the same object to the IssueCommentImpl
 * fragment adapter, which is why its caller wraps it in obj(true).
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
import com.miratra.norterex.graphql.github.UpdateIssueCommentMutation
import com.miratra.norterex.graphql.github.fragment.IssueCommentImpl_ResponseAdapter

public object UpdateIssueCommentMutation_ResponseAdapter {
  public object Data : Adapter<UpdateIssueCommentMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("updateIssueComment")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateIssueCommentMutation.Data {
      // Stays null when the key is absent or its value is null; unlike a required field this
      // raises no error, so {} yields Data(updateIssueComment = null).
      var _updateIssueComment: UpdateIssueCommentMutation.UpdateIssueComment? = null
      loop@ while (true) {
        // selectName gives 0 for the one listed name; any other result ends the loop.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _updateIssueComment = UpdateIssueComment.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UpdateIssueCommentMutation.Data(
        updateIssueComment = _updateIssueComment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UpdateIssueCommentMutation.Data,
    ) {
      writer.name("updateIssueComment")
      UpdateIssueComment.obj().nullable().toJson(writer, customScalarAdapters, value.updateIssueComment)
    }
  }

  public object UpdateIssueComment : Adapter<UpdateIssueCommentMutation.UpdateIssueComment> {
    private val RESPONSE_NAMES: List<String> = listOf("issueComment")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateIssueCommentMutation.UpdateIssueComment {
      var _issueComment: UpdateIssueCommentMutation.IssueComment? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the whole object so that IssueComment.fromJson can call rewind on it
          // and read it a second time.
          0 -> _issueComment = IssueComment.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UpdateIssueCommentMutation.UpdateIssueComment(
        issueComment = _issueComment
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UpdateIssueCommentMutation.UpdateIssueComment,
    ) {
      writer.name("issueComment")
      IssueComment.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.issueComment)
    }
  }

  public object IssueComment : Adapter<UpdateIssueCommentMutation.IssueComment> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UpdateIssueCommentMutation.IssueComment {
      var __typename: String? = null
      // Reads __typename for as long as it is the name selected; the first other result stops this
      // pre-scan.
      while (reader.selectName(RESPONSE_NAMES) == 0) {
        __typename = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      // Returns the reader to the start of the buffered object, so the fragment adapter sees every
      // field, __typename included.
      reader.rewind()
      val _issueComment = IssueCommentImpl_ResponseAdapter.IssueComment.fromJson(reader, customScalarAdapters)
      // A missing __typename throws through missingField instead of building the object.
      return UpdateIssueCommentMutation.IssueComment(
        __typename = __typename ?: missingField(reader, "__typename"),
        issueComment = _issueComment,
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UpdateIssueCommentMutation.IssueComment,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment adapter writes its fields into the same object after __typename, with no key
      // of its own.
      IssueCommentImpl_ResponseAdapter.IssueComment.toJson(writer, customScalarAdapters, value.issueComment)
    }
  }
}
