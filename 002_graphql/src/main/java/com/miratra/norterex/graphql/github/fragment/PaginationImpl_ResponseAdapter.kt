/*
 * Reads and writes the Pagination fragment as a flat JSON object with a required hasNextPage and a
 * nullable endCursor. The Issues adapter calls it after rewinding a page info object, so the same
 * reader may also carry __typename.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object PaginationImpl_ResponseAdapter {
  object Pagination : Adapter<com.miratra.norterex.graphql.github.fragment.Pagination> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.Pagination {
      var _hasNextPage: Boolean? = null
      var _endCursor: String? = null
      // Keys may come in any order, and a repeated key keeps its last value. Any key that maps to
      // neither index ends the loop.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _hasNextPage = BooleanAdapter.fromJson(reader,
              customScalarAdapters)
          1 -> _endCursor = NullableStringAdapter.fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      // Without hasNextPage, missingField throws. An endCursor that is absent or null stays null,
      // so {"hasNextPage":false} gives Pagination(false, null).
      return com.miratra.norterex.graphql.github.fragment.Pagination(
        hasNextPage = _hasNextPage ?: missingField(reader, "hasNextPage"),
        endCursor = _endCursor
      )
    }

    override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: com.miratra.norterex.graphql.github.fragment.Pagination,
    ) {
      writer.name("hasNextPage")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
      // A null cursor is written as an explicit JSON null, not left out.
      writer.name("endCursor")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.endCursor)
    }

    private val RESPONSE_NAMES: List<String> = listOf(
      "hasNextPage",
      "endCursor",
    )
  }
}
