/*
 * Holds a pull request fragment as immutable Apollo fragment data, with scalar fields on
 * PullRequest and related objects as nested classes. Author and the repository wrappers pair
 * __typename with a reused fragment, PullRequestAuthor or PullRequestRepository, so callers reach
 * those fields through the inner value.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment
import com.miratra.norterex.graphql.github.type.PullRequestReviewState
import com.miratra.norterex.graphql.github.type.PullRequestState

/**
 * updatedAt, url and both ref oids are typed Any, so callers must cast them before use.
 */
data class PullRequest(
  val id: String,
  val number: Int,
  val title: String,
  val body: String,
  val updatedAt: Any,
  val isDraft: Boolean,
  val url: Any,
  val state: PullRequestState,
  val viewerDidAuthor: Boolean,
  val baseRefName: String,
  val baseRefOid: Any,
  val headRefName: String,
  val headRefOid: Any,
  val author: Author?,
  val baseRepository: BaseRepository?,
  val headRepository: HeadRepository?,
  val assignees: Assignees,
  val reviewRequests: ReviewRequests?,
  val reviews: Reviews?,
  val repository: Repository
) : Fragment.Data {
  data class Author(
    val __typename: String,
    val pullRequestAuthor: PullRequestAuthor
  )

  data class BaseRepository(
    val __typename: String,
    val pullRequestRepository: PullRequestRepository
  )

  data class HeadRepository(
    val __typename: String,
    val pullRequestRepository: PullRequestRepository
  )

  /**
   * The nodes list can be null and can hold null entries, so callers must skip both.
   */
  data class Assignees(
    val nodes: List<Node?>?
  )

  data class ReviewRequests(
    val nodes: List<Node1?>?
  )

  data class Reviews(
    val nodes: List<Node2?>?
  )

  data class Repository(
    val __typename: String,
    val pullRequestRepository: PullRequestRepository
  )

  data class Node(
    val __typename: String,
    val user: User
  )

  data class Node1(
    val requestedReviewer: RequestedReviewer?
  )

  data class RequestedReviewer(
    val __typename: String,
    val user: User?
  )

  /**
   * Holds only each review's state and whether the viewer wrote it, not the reviewer.
   */
  data class Node2(
    val state: PullRequestReviewState,
    val viewerDidAuthor: Boolean
  )
}
