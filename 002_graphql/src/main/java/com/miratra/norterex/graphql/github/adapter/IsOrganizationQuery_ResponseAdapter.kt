/*
 * Maps the JSON response of the organization lookup query onto IsOrganizationQuery.Data and back.
 * Data reads an optional organization object and hands it to Organization, which reads only its
 * id. The outer field may be null. Inside a present organization the id is required, so reading an
 * organization object without an id fails through missingField instead of building a model.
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
import com.miratra.norterex.graphql.github.IsOrganizationQuery

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER")
object IsOrganizationQuery_ResponseAdapter {
  object Data : Adapter<IsOrganizationQuery.Data> {
    private val RESPONSE_NAMES = listOf("organization")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        IsOrganizationQuery.Data {
      var organization: IsOrganizationQuery.Organization? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null here is accepted and stored as null; only the id inside a present object
          // is checked.
          0 -> organization = Organization.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      return IsOrganizationQuery.Data(
        organization = organization
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: IsOrganizationQuery.Data
    ) {
      writer.name("organization")
      Organization.obj().nullable().toJson(writer, customScalarAdapters, value.organization)
    }
  }

  object Organization : Adapter<IsOrganizationQuery.Organization> {
    private val RESPONSE_NAMES = listOf("id")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        IsOrganizationQuery.Organization {
      var id: String? = null
      loop@ while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break@loop
        }
      }
      // If the object had no id key, id is still null at this point, and missingField raises an
      // error instead of returning an Organization.
      return IsOrganizationQuery.Organization(
        id = id ?: missingField(reader, "id")
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: IsOrganizationQuery.Organization
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
  }
}
