/*
 * Converts the response JSON of ReadViewerQuery into ReadViewerQuery.Data and back. Data reads the
 * single "viewer" field and hands it to Viewer through a buffering ObjectAdapter. Viewer reads
 * "__typename", rewinds the same object, and passes the whole object to the User fragment adapter,
 * so the fragment sees every field of that object. Writing mirrors this path: Data names the
 * field, then Viewer writes __typename followed by the fragment's fields into one JSON object.
 */
@file:Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "RemoveRedundantQualifierName",
    "UNUSED_PARAMETER", "unused")

package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.ObjectAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.miratra.norterex.graphql.github.ReadViewerQuery
import com.miratra.norterex.graphql.github.fragment.User
import com.miratra.norterex.graphql.github.fragment.UserImpl_ResponseAdapter

public object ReadViewerQuery_ResponseAdapter {
  public object Data : Adapter<ReadViewerQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "viewer"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadViewerQuery.Data {
      var viewer: ReadViewerQuery.Viewer? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The true flag makes ObjectAdapter buffer the whole viewer object. Viewer.fromJson
          // needs that buffer because it calls reader.rewind() to read the object a second time.
          0 -> viewer = ObjectAdapter(Viewer, true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A response without a viewer field fails here through missingField instead of producing a
      // Data holding null.
      return ReadViewerQuery.Data(
        viewer = viewer ?: missingField(reader, "viewer")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ReadViewerQuery.Data
    ) {
      writer.name("viewer")
      ObjectAdapter(Viewer, true).toJson(writer, customScalarAdapters, value.viewer)
    }
  }

  public object Viewer : Adapter<ReadViewerQuery.Viewer> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadViewerQuery.Viewer {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Returns to the start of the viewer object so the User fragment adapter reads all of its
      // fields, not just __typename.
      reader.rewind()
      val user = UserImpl_ResponseAdapter.User.fromJson(reader, customScalarAdapters) 
      
      return ReadViewerQuery.Viewer(
        __typename = __typename ?: missingField(reader, "__typename"),
        user = user
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: ReadViewerQuery.Viewer
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment gets no name of its own, so its fields land beside __typename in the object
      // that the ObjectAdapter in Data.toJson opened.
      UserImpl_ResponseAdapter.User.toJson(writer, customScalarAdapters, value.user)
    }
  }
}
