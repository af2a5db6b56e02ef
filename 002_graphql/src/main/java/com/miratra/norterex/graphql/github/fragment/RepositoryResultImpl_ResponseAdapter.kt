/*
 * Converts the repository fragment between JSON and Kotlin objects in both directions, with one
 * adapter object for each nested object type. In fromJson, fields are matched by name in any order
 * and stored in local nullable variables, then the result is built. Any required field that is
 * still unset makes missingField throw. Nested objects are handed to the inner adapters through
 * obj(), and the optional defaultBranchRef and parent are also wrapped in nullable(). The adapters
 * keep no state beyond their constant name lists, so they can be shared between calls.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object RepositoryResultImpl_ResponseAdapter {

  object RepositoryResult : Adapter<com.miratra.norterex.graphql.github.fragment.RepositoryResult> {

    /**
     * The position of each name in this list is the branch number in fromJson's when. Reordering
     * or inserting names changes which variable receives each value unless the branches are
     * renumbered to match.
     */
    private val RESPONSE_NAMES: List<String> = listOf("id", "name", "url", "sshUrl", "hasIssuesEnabled", "owner", "defaultBranchRef", "parent")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.RepositoryResult {
      var id: String? = null
      var name: String? = null
      var url: Any? = null
      var sshUrl: Any? = null
      var hasIssuesEnabled: Boolean? = null
      var owner: com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner? = null
      var defaultBranchRef: com.miratra.norterex.graphql.github.fragment.RepositoryResult.DefaultBranchRef? = null
      var parent: com.miratra.norterex.graphql.github.fragment.RepositoryResult.Parent? = null
      // The loop keeps asking the reader for the next known name. Any result outside 0..7 ends it,
      // including the end of the object, so fields can arrive in any order.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          // url and sshUrl go through AnyAdapter, so they keep whatever untyped Kotlin form that
          // adapter produces rather than a dedicated scalar type.
          2 -> url = AnyAdapter.fromJson(reader, customScalarAdapters)
          3 -> sshUrl = AnyAdapter.fromJson(reader, customScalarAdapters)
          4 -> hasIssuesEnabled = BooleanAdapter.fromJson(reader, customScalarAdapters)
          5 -> owner = Owner.obj().fromJson(reader, customScalarAdapters)
          // nullable() lets a JSON null map to a Kotlin null for defaultBranchRef and parent,
          // while owner on the previous line is read without that wrapper.
          6 -> defaultBranchRef = DefaultBranchRef.obj().nullable().fromJson(reader, customScalarAdapters)
          7 -> parent = Parent.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Required fields that never appeared make missingField throw with the field's name. For
      // example, JSON holding only id and name fails at url. defaultBranchRef and parent are
      // passed through as is, so an absent value simply becomes null.
      return com.miratra.norterex.graphql.github.fragment.RepositoryResult(
        id = id ?: missingField(reader, "id"),
        name = name ?: missingField(reader, "name"),
        url = url ?: missingField(reader, "url"),
        sshUrl = sshUrl ?: missingField(reader, "sshUrl"),
        hasIssuesEnabled = hasIssuesEnabled ?: missingField(reader, "hasIssuesEnabled"),
        owner = owner ?: missingField(reader, "owner"),
        defaultBranchRef = defaultBranchRef,
        parent = parent
      )
    }

    /**
     * Writes the fields in a fixed order, each name before its value. The enclosing object is not
     * opened or closed here, so the caller or an obj() wrapper must do that.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.miratra.norterex.graphql.github.fragment.RepositoryResult) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("url")
      AnyAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("sshUrl")
      AnyAdapter.toJson(writer, customScalarAdapters, value.sshUrl)
      writer.name("hasIssuesEnabled")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasIssuesEnabled)
      writer.name("owner")
      // Going through obj() opens and closes the nested owner object around the single login field
      // written by Owner.toJson.
      Owner.obj().toJson(writer, customScalarAdapters, value.owner)
      writer.name("defaultBranchRef")
      DefaultBranchRef.obj().nullable().toJson(writer, customScalarAdapters, value.defaultBranchRef)
      writer.name("parent")
      Parent.obj().nullable().toJson(writer, customScalarAdapters, value.parent)
    }
  }

  object Owner : Adapter<com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner> {

    private val RESPONSE_NAMES: List<String> = listOf("login")

    /**
     * Reads a single login field, and a missing login throws through missingField rather than
     * producing an empty owner.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner {
      var login: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> login = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner(
        login = login ?: missingField(reader, "login")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner) {
      writer.name("login")
      StringAdapter.toJson(writer, customScalarAdapters, value.login)
    }
  }

  object DefaultBranchRef : Adapter<com.miratra.norterex.graphql.github.fragment.RepositoryResult.DefaultBranchRef> {

    private val RESPONSE_NAMES: List<String> = listOf("name")

    /**
     * Builds the branch reference from its one name field. This adapter is only reached when
     * defaultBranchRef is non-null, because nullable() handles the null case first.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.RepositoryResult.DefaultBranchRef {
      var name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.RepositoryResult.DefaultBranchRef(
        name = name ?: missingField(reader, "name")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.miratra.norterex.graphql.github.fragment.RepositoryResult.DefaultBranchRef) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }

  object Parent : Adapter<com.miratra.norterex.graphql.github.fragment.RepositoryResult.Parent> {

    private val RESPONSE_NAMES: List<String> = listOf("name", "owner")

    /**
     * Parent needs both name and owner. The owner is parsed by Owner1, not Owner, because the
     * parent's owner has its own generated type even though its shape is the same.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.RepositoryResult.Parent {
      var name: String? = null
      var owner: com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner1? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> owner = Owner1.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.RepositoryResult.Parent(
        name = name ?: missingField(reader, "name"),
        owner = owner ?: missingField(reader, "owner")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.miratra.norterex.graphql.github.fragment.RepositoryResult.Parent) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("owner")
      Owner1.obj().toJson(writer, customScalarAdapters, value.owner)
    }
  }

  /**
   * Mirrors Owner field for field but builds RepositoryResult.Owner1, the type used for the parent
   * repository's owner, so the two adapters are not interchangeable.
   */
  object Owner1 : Adapter<com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner1> {

    private val RESPONSE_NAMES: List<String> = listOf("login")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner1 {
      var login: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> login = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner1(
        login = login ?: missingField(reader, "login")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: com.miratra.norterex.graphql.github.fragment.RepositoryResult.Owner1) {
      writer.name("login")
      StringAdapter.toJson(writer, customScalarAdapters, value.login)
    }
  }
}
