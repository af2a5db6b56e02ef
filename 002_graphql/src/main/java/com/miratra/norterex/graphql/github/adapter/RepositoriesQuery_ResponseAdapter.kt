/*
 * Converts the response JSON of RepositoriesQuery into RepositoriesQuery.Data and back. Data reads
 * the required "viewer" object with Viewer, which reads a required id and four optional connection
 * objects, each through its own nested adapter. Each nested adapter reads "__typename", rewinds
 * its buffered object and hands the whole object to a fragment adapter. topRepositories, repo1 and
 * repo2 go to the Repo fragment, and starredRepositories goes to the StarredRepo fragment. Writing
 * follows the same path, with each nested adapter putting __typename and the fragment's fields
 * into one object.
 */
@file:Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName",
    "UNUSED_PARAMETER", "unused")

package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.NullableAdapter
import com.apollographql.apollo.api.ObjectAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.RepositoriesQuery
import com.miratra.norterex.graphql.github.fragment.Repo
import com.miratra.norterex.graphql.github.fragment.RepoImpl_ResponseAdapter
import com.miratra.norterex.graphql.github.fragment.StarredRepo
import com.miratra.norterex.graphql.github.fragment.StarredRepoImpl_ResponseAdapter

public object RepositoriesQuery_ResponseAdapter {
  public object Data : Adapter<RepositoriesQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "viewer"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RepositoriesQuery.Data {
      var viewer: RepositoriesQuery.Viewer? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // Buffering is off here (false) because Viewer.fromJson reads its fields in one pass and
          // does not rewind. The nested adapters it calls are the ones given true.
          0 -> viewer = ObjectAdapter(Viewer, false).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return RepositoriesQuery.Data(
        viewer = viewer ?: missingField(reader, "viewer")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoriesQuery.Data
    ) {
      writer.name("viewer")
      ObjectAdapter(Viewer, false).toJson(writer, customScalarAdapters, value.viewer)
    }
  }

  public object Viewer : Adapter<RepositoriesQuery.Viewer> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "topRepositories",
      "repo1",
      "repo2",
      "starredRepositories"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RepositoriesQuery.Viewer {
      var id: String? = null
      var topRepositories: RepositoriesQuery.TopRepositories? = null
      var repo1: RepositoriesQuery.Repo1? = null
      var repo2: RepositoriesQuery.Repo2? = null
      var starredRepositories: RepositoriesQuery.StarredRepositories? = null
      // Each name is dispatched by its index in RESPONSE_NAMES, so that list and the numbers below
      // must change together. Reordering one without the other would store values in the wrong
      // variables, and any result other than the listed indexes ends the loop.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          // NullableAdapter turns a JSON null into a Kotlin null. The object itself is buffered
          // (true) because TopRepositories.fromJson rewinds it.
          1 -> topRepositories = NullableAdapter(ObjectAdapter(TopRepositories, true)).fromJson(reader, customScalarAdapters)
          2 -> repo1 = NullableAdapter(ObjectAdapter(Repo1, true)).fromJson(reader, customScalarAdapters)
          3 -> repo2 = NullableAdapter(ObjectAdapter(Repo2, true)).fromJson(reader, customScalarAdapters)
          4 -> starredRepositories = NullableAdapter(ObjectAdapter(StarredRepositories, true)).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Only id is required: a missing id fails through missingField. A connection field that was
      // absent or null stays null in the result.
      return RepositoriesQuery.Viewer(
        id = id ?: missingField(reader, "id"),
        topRepositories = topRepositories,
        repo1 = repo1,
        repo2 = repo2,
        starredRepositories = starredRepositories
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoriesQuery.Viewer
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)

      // A null connection is still written under its name, as a JSON null, because NullableAdapter
      // handles the null value.
      writer.name("topRepositories")
      NullableAdapter(ObjectAdapter(TopRepositories, true)).toJson(writer, customScalarAdapters, value.topRepositories)

      writer.name("repo1")
      NullableAdapter(ObjectAdapter(Repo1, true)).toJson(writer, customScalarAdapters, value.repo1)

      writer.name("repo2")
      NullableAdapter(ObjectAdapter(Repo2, true)).toJson(writer, customScalarAdapters, value.repo2)

      writer.name("starredRepositories")
      NullableAdapter(ObjectAdapter(StarredRepositories, true)).toJson(writer, customScalarAdapters, value.starredRepositories)
    }
  }

  /**
   * Reads a topRepositories object twice: first for __typename, then, after the rewind, as a whole
   * through the Repo fragment adapter. Repo1 and Repo2 below do the same for their own fields.
   */
  public object TopRepositories : Adapter<RepositoriesQuery.TopRepositories> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RepositoriesQuery.TopRepositories {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinding relies on the buffering requested by ObjectAdapter(TopRepositories, true) in
      // Viewer. Without that buffer the reader could not go back over the object.
      reader.rewind()
      val repo = RepoImpl_ResponseAdapter.Repo.fromJson(reader, customScalarAdapters) 
      
      return RepositoriesQuery.TopRepositories(
        __typename = __typename ?: missingField(reader, "__typename"),
        repo = repo
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoriesQuery.TopRepositories
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields follow __typename without a name of their own and fill the same
      // object.
      RepoImpl_ResponseAdapter.Repo.toJson(writer, customScalarAdapters, value.repo)
    }
  }

  public object Repo1 : Adapter<RepositoriesQuery.Repo1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RepositoriesQuery.Repo1 {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      reader.rewind()
      // As in TopRepositories, the Repo fragment adapter receives the whole repo1 object from its
      // start.
      val repo = RepoImpl_ResponseAdapter.Repo.fromJson(reader, customScalarAdapters) 
      
      return RepositoriesQuery.Repo1(
        __typename = __typename ?: missingField(reader, "__typename"),
        repo = repo
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoriesQuery.Repo1
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      RepoImpl_ResponseAdapter.Repo.toJson(writer, customScalarAdapters, value.repo)
    }
  }

  public object Repo2 : Adapter<RepositoriesQuery.Repo2> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RepositoriesQuery.Repo2 {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      reader.rewind()
      // The repo2 object is read again from its start by the same Repo fragment adapter used for
      // repo1.
      val repo = RepoImpl_ResponseAdapter.Repo.fromJson(reader, customScalarAdapters) 
      
      return RepositoriesQuery.Repo2(
        __typename = __typename ?: missingField(reader, "__typename"),
        repo = repo
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoriesQuery.Repo2
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      RepoImpl_ResponseAdapter.Repo.toJson(writer, customScalarAdapters, value.repo)
    }
  }

  /**
   * Uses the same two-pass read as TopRepositories, but the rewound object goes to the StarredRepo
   * fragment adapter and ends up in the starredRepo field.
   */
  public object StarredRepositories : Adapter<RepositoriesQuery.StarredRepositories> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RepositoriesQuery.StarredRepositories {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      reader.rewind()
      val starredRepo = StarredRepoImpl_ResponseAdapter.StarredRepo.fromJson(reader, customScalarAdapters) 
      
      // __typename is required even though the fragment reads the same object, so a missing
      // __typename fails through missingField.
      return RepositoriesQuery.StarredRepositories(
        __typename = __typename ?: missingField(reader, "__typename"),
        starredRepo = starredRepo
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: RepositoriesQuery.StarredRepositories
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      StarredRepoImpl_ResponseAdapter.StarredRepo.toJson(writer, customScalarAdapters, value.starredRepo)
    }
  }
}
