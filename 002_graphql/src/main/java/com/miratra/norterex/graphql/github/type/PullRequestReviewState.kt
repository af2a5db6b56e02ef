package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.EnumType

/**
 * The review status of a pull request.
 */
enum class PullRequestReviewState(
  val rawValue: String
) {
  /**
   * A review that has not yet been submitted.
   */
  PENDING("PENDING"),
  /**
   * An informational review.
   */
  COMMENTED("COMMENTED"),
  /**
   * A review allowing the pull request to merge.
   */
  APPROVED("APPROVED"),
  /**
   * A review blocking the pull request from merging.
   */
  CHANGES_REQUESTED("CHANGES_REQUESTED"),
  /**
   * A review that has been dismissed.
   */
  DISMISSED("DISMISSED"),
  /**
   * Placeholder for values unknown to this client; returned by [safeValueOf] for any
   * unrecognised raw value.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * The five schema states, in declaration order; the client-side UNKNOWN__ is not part of this
     * list.
     */
    val type: EnumType = EnumType(
      name = "PullRequestReviewState",
      values = listOf(
        "PENDING",
        "COMMENTED",
        "APPROVED",
        "CHANGES_REQUESTED",
        "DISMISSED"
      )
    )

    /**
     * Case-sensitive lookup over all entries: "approved" yields UNKNOWN__, while "APPROVED" yields
     * APPROVED.
     */
    fun safeValueOf(rawValue: String): PullRequestReviewState = entries.firstOrNull { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
