/*
 * Holds a repository's name, owner login, and its SSH and web URLs, stored as Any.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

data class PullRequestRepository(
  val name: String,
  val sshUrl: Any,
  val url: Any,
  val owner: Owner,
) : Fragment.Data {
  data class Owner(
    val login: String,
  )
}
