package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.ObjectType

/**
 * The root query for implementing GraphQL mutations.
 */
class Mutation {
  companion object {
    /**
     * This type descriptor carries only the schema name "Mutation", with no interfaces given.
     */
    val type: ObjectType = ObjectType.Builder(name = "Mutation").build()
  }
}
