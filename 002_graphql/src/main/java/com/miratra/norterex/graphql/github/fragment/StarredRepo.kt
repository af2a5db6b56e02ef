/*
 * Holds one page of starred results: page metadata plus an optional list, possibly with null
 * entries, of repository nodes.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

data class StarredRepo(
  val pageInfo: PageInfo,
  val nodes: List<Node?>?,
) : Fragment.Data {
  data class PageInfo(
    val __typename: String,
    val pagination: Pagination,
  )

  data class Node(
    val __typename: String,
    val repositoryResult: RepositoryResult,
  )
}
