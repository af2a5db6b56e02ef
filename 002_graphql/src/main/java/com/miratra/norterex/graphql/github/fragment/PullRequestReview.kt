package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

public data class PullRequestReview(
  public val id: String,
  public val comments: Comments
) : Fragment.Data {
  /**
   * A list of comments associated with the pull request review.
   */
  public data class Comments(
    /**
     * Information to aid in pagination.
     */
    public val pageInfo: PageInfo,
    /**
     * A list of nodes.
     */
    public val nodes: List<Node?>?
  )

  public data class PageInfo(
    /**
     * When paginating forwards, are there more items?
     */
    public val hasNextPage: Boolean,
    /**
     * When paginating forwards, the cursor to continue.
     */
    public val endCursor: String?
  )

  /**
   * Each node pairs its __typename with the PullRequestReviewComment fragment data.
   */
  public data class Node(
    public val __typename: String,
    public val pullRequestReviewComment: PullRequestReviewComment
  )
}
