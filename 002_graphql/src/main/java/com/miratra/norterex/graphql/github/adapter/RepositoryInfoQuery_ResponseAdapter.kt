/*
 * Converts the JSON response of RepositoryInfoQuery to and from its Kotlin model. Data reads the
 * optional "repository" object through Repository. Repository first picks out __typename, then
 * rewinds and hands the same object to the RepositoryResult fragment adapter, so the fragment
 * reads its own fields. Writing mirrors this: __typename and the fragment's fields go into one
 * JSON object.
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
import com.miratra.norterex.graphql.github.RepositoryInfoQuery
import com.miratra.norterex.graphql.github.fragment.RepositoryResultImpl_ResponseAdapter

public object RepositoryInfoQuery_ResponseAdapter {
  public object Data : Adapter<RepositoryInfoQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("repository")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RepositoryInfoQuery.Data {
      var _repository: RepositoryInfoQuery.Repository? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the repository object so that Repository.fromJson can rewind it, and
          // nullable() turns a JSON null into a null repository.
          0 -> _repository = Repository.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      // A missing repository field and a JSON null both give null here, with no error raised.
      return RepositoryInfoQuery.Data(
        repository = _repository
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoryInfoQuery.Data,
    ) {
      writer.name("repository")
      Repository.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.repository)
    }
  }

  public object Repository : Adapter<RepositoryInfoQuery.Repository> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        RepositoryInfoQuery.Repository {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding returns to the start of the buffered object, so the fragment adapter sees every
      // field again, __typename included.
      reader.rewind()
      val _repositoryResult = RepositoryResultImpl_ResponseAdapter.RepositoryResult.fromJson(reader,
          customScalarAdapters)

      // The fragment is read before this check runs, so a missing __typename throws only after the
      // fragment adapter has finished.
      return RepositoryInfoQuery.Repository(
        __typename = __typename ?: missingField(reader, "__typename"),
        repositoryResult = _repositoryResult
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoryInfoQuery.Repository,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)


      // The fragment writes its fields straight into the object that already holds __typename,
      // with no nested object.
      RepositoryResultImpl_ResponseAdapter.RepositoryResult.toJson(writer, customScalarAdapters,
          value.repositoryResult)
    }
  }
}
