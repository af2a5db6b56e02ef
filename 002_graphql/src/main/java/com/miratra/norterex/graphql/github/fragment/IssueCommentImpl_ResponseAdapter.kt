/*
 * Converts the IssueComment fragment between Apollo JSON and Kotlin objects. The IssueComment
 * adapter reads fields in whatever order they arrive and then builds the object, failing through
 * missingField when id, body or updatedAt never appeared. The author field goes through Author,
 * which reads __typename, rewinds and passes the same JSON object to AuthorImpl_ResponseAdapter so
 * the nested fragment sees every field again. On output, Author writes __typename and lets the
 * nested adapter add its fields to the same object.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

public object IssueCommentImpl_ResponseAdapter {

  public object IssueComment : Adapter<com.miratra.norterex.graphql.github.fragment.IssueComment> {
    /**
     * A field's position in this list is the index that selectName returns, so reordering it means
     * renumbering the when branches below.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
        "id",
        "body",
        "databaseId",
        "updatedAt",
        "author"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.IssueComment {
      // Each local starts as null so that, after the loop, a field that never appeared can be told
      // apart from one that was read.
      var id: String? = null
      var body: String? = null
      var databaseId: Any? = null
      var updatedAt: Any? = null
      var author: com.miratra.norterex.graphql.github.fragment.IssueComment.Author? = null
      // Any selectName result other than 0 to 4 ends the loop, and the object is then built from
      // whatever has been read.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> body = StringAdapter.fromJson(reader, customScalarAdapters)
          // databaseId may be JSON null and stays optional, while updatedAt is also an untyped
          // scalar but must be present.
          2 -> databaseId = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> updatedAt = AnyAdapter.fromJson(reader, customScalarAdapters)
          // obj(true) buffers the author object so that Author.fromJson can rewind and read it a
          // second time.
          4 -> author = Author.obj(true).nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return com.miratra.norterex.graphql.github.fragment.IssueComment(
        id = id ?: missingField(reader, "id"),
        body = body ?: missingField(reader, "body"),
        databaseId = databaseId,
        updatedAt = updatedAt ?: missingField(reader, "updatedAt"),
        author = author
      )
    }

    /**
     * Only names and values are written here; opening and closing the surrounding JSON object is
     * left to the caller.
     */
    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.IssueComment
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("body")
      StringAdapter.toJson(writer, customScalarAdapters, value.body)
      writer.name("databaseId")
      NullableAnyAdapter.toJson(writer, customScalarAdapters, value.databaseId)
      writer.name("updatedAt")
      AnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)
      writer.name("author")
      Author.obj(true).nullable().toJson(writer, customScalarAdapters, value.author)
    }
  }

  public object Author : Adapter<com.miratra.norterex.graphql.github.fragment.IssueComment.Author> {
    private val RESPONSE_NAMES: List<String> = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.IssueComment.Author {
      var __typename: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader,
              customScalarAdapters)
          else -> break@loop
        }
      }
      // Rewinding returns to the start of the buffered author object so the nested adapter reads
      // __typename and its own fields from the beginning.
      reader.rewind()
      val author = AuthorImpl_ResponseAdapter.Author.fromJson(reader, customScalarAdapters)
      return com.miratra.norterex.graphql.github.fragment.IssueComment.Author(
        __typename = __typename ?: missingField(reader, "__typename"),
        author = author
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.IssueComment.Author
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // No name comes before this call, so the nested adapter writes its fields into the same
      // object as __typename.
      AuthorImpl_ResponseAdapter.Author.toJson(writer, customScalarAdapters, value.author)
    }
  }
}
