/*
 * Converts the JSON of a pull request's repository into a PullRequestRepository value and writes
 * such a value back as JSON. The outer adapter reads name, sshUrl, url and owner in whatever order
 * they appear. It hands owner to the nested Owner adapter, which reads only login. Both adapters
 * write their fields in a fixed order and require every field to be present when reading.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

public object PullRequestRepositoryImpl_ResponseAdapter {
  /**
   * Adapter for [com.miratra.norterex.graphql.github.fragment.PullRequestRepository]
   */
  public object PullRequestRepository :
      Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestRepository> {
    /**
     * The position of each name here is the index selectName returns, so the when branches below
     * depend on this exact order.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "name",
      "sshUrl",
      "url",
      "owner"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestRepository {
      var _name: String? = null
      var _sshUrl: Any? = null
      var _url: Any? = null
      var _owner: com.miratra.norterex.graphql.github.fragment.PullRequestRepository.Owner? = null
      loop@ while (true) {
        // Any result outside 0..3 ends the loop, so fields may come in any order. For example, a
        // name of "url" yields 2 and fills _url.
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _sshUrl = AnyAdapter.fromJson(reader, customScalarAdapters)
          2 -> _url = AnyAdapter.fromJson(reader, customScalarAdapters)
          // obj() wraps the Owner adapter so owner is read as its own nested JSON object, and
          // toJson below writes it the same way.
          3 -> _owner = Owner.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // A field still null here, whether absent or sent as JSON null, is passed to missingField
      // with its name instead of being built into the result.
      return com.miratra.norterex.graphql.github.fragment.PullRequestRepository(
        name = _name ?: missingField(reader, "name"),
        sshUrl = _sshUrl ?: missingField(reader, "sshUrl"),
        url = _url ?: missingField(reader, "url"),
        owner = _owner ?: missingField(reader, "owner")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.PullRequestRepository
    ) {
      // Only names and values are written here. The surrounding object braces come from whichever
      // caller wraps this adapter.
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
      writer.name("sshUrl")
      AnyAdapter.toJson(writer, customScalarAdapters, value.sshUrl)
      writer.name("url")
      AnyAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("owner")
      Owner.obj().toJson(writer, customScalarAdapters, value.owner)

    }
  }

  /**
   * Adapter for [com.miratra.norterex.graphql.github.fragment.PullRequestRepository.Owner]
   */
  public object Owner :
      Adapter<com.miratra.norterex.graphql.github.fragment.PullRequestRepository.Owner> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "login"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequestRepository.Owner {
      var _login: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _login = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // login is required just like the outer fields, so a missing or null login goes to
      // missingField.
      return com.miratra.norterex.graphql.github.fragment.PullRequestRepository.Owner(
        login = _login ?: missingField(reader, "login")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.PullRequestRepository.Owner
    ) {
      writer.name("login")
      StringAdapter.toJson(writer, customScalarAdapters, value.login)

    }
  }
}
