/*
 * Holds a login, a typename and an optional node id for a fragment.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment.Data

data class Author(
   val __typename: String,
   val login: String,
   val onNode: OnNode?
): Data
{
   data class OnNode(
      val id: String
   )
}
