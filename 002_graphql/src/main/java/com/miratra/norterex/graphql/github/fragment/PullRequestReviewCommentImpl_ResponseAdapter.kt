/*
 * Converts the PullRequestReviewComment fragment between JSON and its Kotlin model, one field at a
 * time, using Apollo adapters. The top adapter reads each known key into a local variable. It then
 * builds the model and fails on any required field that is still null; the nested Author and
 * PullRequestReview adapters work the same way for their sub-objects. Author reads __typename,
 * rewinds the reader and hands the same object to AuthorImpl_ResponseAdapter, so it must receive
 * the buffered reader that obj(true) supplies. The toJson methods write the same keys in the same
 * order but never open or close an object themselves.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.type.PullRequestReviewCommentState
import com.miratra.norterex.graphql.github.type.adapter.PullRequestReviewCommentState_ResponseAdapter

object PullRequestReviewCommentImpl_ResponseAdapter {
  object PullRequestReviewComment : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment> {
    /**
     * The position of each name here is the branch number that fromJson's when matches, so
     * inserting or reordering a name means renumbering those branches.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "body",
      "databaseId",
      "updatedAt",
      "path",
      "position",
      "state",
      "author",
      "pullRequestReview",
    )

    /**
     * Keys may arrive in any order, and a key seen twice overwrites the earlier value. After the
     * loop, id, body, updatedAt, path and state go through missingField, which throws; databaseId,
     * position, author and pullRequestReview may stay null. Example: an object holding only id and
     * body passes those two checks, leaves databaseId null and throws at updatedAt.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment {
      var _id: String? = null
      var _body: String? = null
      var _databaseId: Any? = null
      var _updatedAt: Any? = null
      var _path: String? = null
      var _position: Int? = null
      var _state: PullRequestReviewCommentState? = null
      var _author: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author? = null
      var _pullRequestReview: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview? = null
      // The loop stops at the first selectName result that matches no branch, that is, anything
      // outside 0..8.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _body = StringAdapter.fromJson(reader, customScalarAdapters)
          2 -> _databaseId = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          // databaseId and updatedAt are read through the Any adapters, so the model holds
          // whatever value AnyAdapter builds from the JSON, not a parsed number or date.
          3 -> _updatedAt = AnyAdapter.fromJson(reader, customScalarAdapters)
          4 -> _path = StringAdapter.fromJson(reader, customScalarAdapters)
          5 -> _position = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          6 -> _state = PullRequestReviewCommentState_ResponseAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers the author object because Author.fromJson rewinds the reader after
          // reading __typename; nullable() turns a JSON null author into null.
          7 -> _author = Author.obj(true).nullable().fromJson(reader, customScalarAdapters)
          // PullRequestReview.fromJson never rewinds, so this object is read without buffering.
          8 -> _pullRequestReview = PullRequestReview.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment(
        id = _id ?: missingField(reader, "id"),
        body = _body ?: missingField(reader, "body"),
        databaseId = _databaseId,
        updatedAt = _updatedAt ?: missingField(reader, "updatedAt"),
        path = _path ?: missingField(reader, "path"),
        position = _position,
        state = _state ?: missingField(reader, "state"),
        author = _author,
        pullRequestReview = _pullRequestReview
      )
    }

    /**
     * Writes every key in RESPONSE_NAMES order, nullable ones included, and adds no braces, so the
     * caller must open and close the surrounding object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("body")
      StringAdapter.toJson(writer, customScalarAdapters, value.body)
      writer.name("databaseId")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.databaseId)
      writer.name("updatedAt")
      AnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)
      writer.name("path")
      StringAdapter.toJson(writer, customScalarAdapters, value.path)
      writer.name("position")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.position)
      writer.name("state")
      PullRequestReviewCommentState_ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
      writer.name("author")
      Author.obj(true).nullable().toJson(writer, customScalarAdapters, value.author)
      writer.name("pullRequestReview")
      PullRequestReview.obj().nullable().toJson(writer, customScalarAdapters, value.pullRequestReview)
    }
  }

  /**
   * Pairs __typename with whatever the author fragment adapter parses from the same JSON object.
   */
  object Author : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author
        {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // rewind goes back to the start of the buffered object so the fragment adapter sees every
      // key, including any the loop above passed over; this needs the buffered reader that
      // obj(true) supplies at the call site.
      reader.rewind()
      // The missingField check for __typename runs only after this parse, so a missing __typename
      // is reported after the fragment has already been read.
      val _author = AuthorImpl_ResponseAdapter.Author.fromJson(reader, customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author(
        __typename = __typename ?: missingField(reader, "__typename"),
        author = _author
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.Author) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // No writer.name precedes this call, so the fragment's keys land in the same object as
      // __typename rather than under a nested key.
      AuthorImpl_ResponseAdapter.Author.toJson(writer, customScalarAdapters, value.author)
    }
  }

  /**
   * Reads only the review id; if id is still null after the loop, missingField throws.
   */
  object PullRequestReview : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview {
      var _id: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview(
        id = _id ?: missingField(reader, "id")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment.PullRequestReview) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }
}
