/*
 * Holds an author's __typename and login, with an id only when onNode is present.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

data class PullRequestAuthor(
  val __typename: String,
  val login: String,
  val onNode: OnNode?
) : Fragment.Data {
  data class OnNode(
    val id: String
  )
}
