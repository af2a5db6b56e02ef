/*
 * Converts the UserLoginQuery response, a viewer object holding a login string, to and from
 * UserLoginQuery.Data. Data delegates the viewer member to Viewer through obj(), and both levels
 * treat their field as required.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.UserLoginQuery

public object UserLoginQuery_ResponseAdapter {
  public object Data : Adapter<UserLoginQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("viewer")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserLoginQuery.Data {
      // Both this and the login below are required: with no nullable() wrapper, a missing key
      // makes missingField throw instead of returning a partial result.
      var _viewer: UserLoginQuery.Viewer? = null
      // Only index 0 stores a value; any other result from selectName ends the loop.
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _viewer = Viewer.obj().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return UserLoginQuery.Data(
        viewer = _viewer ?: missingField(reader, "viewer")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserLoginQuery.Data,
    ) {
      writer.name("viewer")
      Viewer.obj().toJson(writer, customScalarAdapters, value.viewer)
    }
  }

  public object Viewer : Adapter<UserLoginQuery.Viewer> {
    private val RESPONSE_NAMES: List<String> = listOf("login")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        UserLoginQuery.Viewer {
      var _login: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _login = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // Example: {"login": "abc"} gives Viewer(login = "abc"), while {} throws from missingField.
      return UserLoginQuery.Viewer(
        login = _login ?: missingField(reader, "login")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: UserLoginQuery.Viewer,
    ) {
      // The writer gets the name first, then the string value, inside an object opened by the
      // caller.
      writer.name("login")
      StringAdapter.toJson(writer, customScalarAdapters, value.login)
    }
  }
}
