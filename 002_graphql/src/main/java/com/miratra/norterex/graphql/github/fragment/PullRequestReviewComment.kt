package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment
import com.miratra.norterex.graphql.github.type.PullRequestReviewCommentState

public data class PullRequestReviewComment(
  public val id: String,
  /**
   * The comment body of this review comment.
   */
  public val body: String,
  /**
   * Identifies the primary key from the database.
   */
  public val databaseId: Any?,
  /**
   * Identifies the date and time when the object was last updated.
   */
  public val updatedAt: Any,
  /**
   * The path to which the comment applies.
   */
  public val path: String,
  /**
   * The line index in the diff to which the comment applies.
   */
  public val position: Int?,
  /**
   * Identifies the comment state.
   */
  public val state: PullRequestReviewCommentState,
  /**
   * The comment author
   */
  public val author: Author?,
  /**
   * Identifies the pull request review associated with the comment, if any.
   */
  public val pullRequestReview: PullRequestReview?
) : Fragment.Data {
  /**
   * Within this class, Author and PullRequestReview name the nested types. The fragment Author
   * therefore needs its fully qualified name.
   */
  public data class Author(
    public val __typename: String,
    public val author: com.miratra.norterex.graphql.github.fragment.Author
  )

  /**
   * This holds only the review id, not the PullRequestReview fragment's comments.
   */
  public data class PullRequestReview(
    public val id: String
  )
}
