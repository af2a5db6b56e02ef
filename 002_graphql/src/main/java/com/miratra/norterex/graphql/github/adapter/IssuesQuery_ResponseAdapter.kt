/*
 * Reads and writes the JSON response of the repository issues query in three nested layers. Data
 * holds an optional repository, and Repository holds a required issues object. Issues picks out
 * __typename, then passes the same JSON object to the IssuesImpl fragment adapter. That second
 * read depends on rewinding, so issues is read through obj(true), which keeps its object in a
 * buffer that can be read twice. When writing, Issues emits __typename and then lets the fragment
 * adapter add its fields to the same open object.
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
import com.miratra.norterex.graphql.github.IssuesQuery
import com.miratra.norterex.graphql.github.fragment.IssuesImpl_ResponseAdapter

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object IssuesQuery_ResponseAdapter {
  object Data : Adapter<IssuesQuery.Data> {
    private val RESPONSE_NAMES = listOf("repository")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        IssuesQuery.Data {
      var repository: IssuesQuery.Repository? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> repository = Repository.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return IssuesQuery.Data(
        repository = repository
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: IssuesQuery.Data
    ) {
      writer.name("repository")
      Repository.obj().nullable().toJson(writer, customScalarAdapters, value.repository)
    }
  }

  object Repository : Adapter<IssuesQuery.Repository> {
    private val RESPONSE_NAMES = listOf("issues")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        IssuesQuery.Repository {
      var issues: IssuesQuery.Issues? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the whole issues object so that Issues.fromJson can call rewind on
          // it. No nullable() wrapper is used here, unlike for repository, so issues must arrive
          // as a JSON object.
          0 -> issues = Issues.obj(true).fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return IssuesQuery.Repository(
        issues = issues ?: missingField(reader, "issues")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: IssuesQuery.Repository
    ) {
      writer.name("issues")
      Issues.obj(true).toJson(writer, customScalarAdapters, value.issues)
    }
  }

  object Issues : Adapter<IssuesQuery.Issues> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        IssuesQuery.Issues {
      var __typename: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Goes back to the start of the buffered object so the fragment adapter sees every field,
      // including those the loop above did not match.
      reader.rewind()
      val issues = IssuesImpl_ResponseAdapter.Issues.fromJson(reader, customScalarAdapters)
      return IssuesQuery.Issues(
        __typename = __typename ?: missingField(reader, "__typename"),
        issues = issues
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: IssuesQuery.Issues
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // No name is written for the fragment. Its fields go straight into the object that obj(true)
      // already opened, next to __typename.
      IssuesImpl_ResponseAdapter.Issues.toJson(writer, customScalarAdapters, value.issues)
    }
  }
}
