package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.ObjectType

/**
 * The query root of GitHub's GraphQL interface.
 */
class Query {
  companion object {
    /**
     * This type descriptor carries only the schema name "Query", with no interfaces given.
     */
    val type: ObjectType = ObjectType.Builder(name = "Query").build()
  }
}
