package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment.Data

/**
 * edges, each edge and each edge's node can all be null, so callers must skip gaps. pageInfo is
 * always present.
 */
public data class Issues(
  /**
   * Information to aid in pagination.
   */
  public val pageInfo: PageInfo,
  public val edges: List<Edge?>?,
) : Data {
  /**
   * Information about pagination in a connection.
   */
  public data class PageInfo(
    public val __typename: String,
    public val pagination: Pagination,
  )

  /**
   * An edge in a connection.
   */
  public data class Edge(
    /**
     * The item at the end of the edge.
     */
    public val node: Node?,
  )

  /**
   * An issue in a GitHub repository.
   */
  public data class Node(
    public val __typename: String,
    public val issueNode: IssueNode,
  )
}
