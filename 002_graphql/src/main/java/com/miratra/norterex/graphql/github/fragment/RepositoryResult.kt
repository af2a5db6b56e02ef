/*
 * Holds one repository's fields read from a response: id, name and links, its owner login, an
 * optional default branch name and an optional parent with its own owner.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

data class RepositoryResult(
  val id: String,
  val name: String,
  val url: Any,
  val sshUrl: Any,
  val hasIssuesEnabled: Boolean,
  val owner: Owner,
  val defaultBranchRef: DefaultBranchRef?,
  val parent: Parent?
) : Fragment.Data {
  data class Owner(
    val login: String
  )

  data class DefaultBranchRef(
    val name: String
  )

  data class Parent(
    val name: String,
    val owner: Owner1
  )

  data class Owner1(
    val login: String
  )
}
