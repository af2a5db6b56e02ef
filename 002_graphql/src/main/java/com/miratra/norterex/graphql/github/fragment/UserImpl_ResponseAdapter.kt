/*
 * Reads and writes the User model as a JSON object with the string fields id and login. fromJson
 * collects both fields in any order and then builds a User, while toJson writes them back in a
 * fixed order: id first, then login.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object UserImpl_ResponseAdapter {
  object User : Adapter<com.miratra.norterex.graphql.github.fragment.User> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "login"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): com.miratra.norterex.graphql.github.fragment.User {
      var id: String? = null
      var login: String? = null
      // The loop ends when selectName yields neither index. If a field appears twice, the later
      // value overwrites the earlier one.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> login = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields are required, so a missing id or login makes missingField throw instead of
      // producing a User.
      return com.miratra.norterex.graphql.github.fragment.User(
        id = id ?: missingField(reader, "id"),
        login = login ?: missingField(reader, "login")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
        `value`: com.miratra.norterex.graphql.github.fragment.User) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("login")
      StringAdapter.toJson(writer, customScalarAdapters, value.login)
    }
  }
}
