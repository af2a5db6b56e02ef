package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.EnumType

/**
 * The possible states of a pull request review comment.
 */
enum class PullRequestReviewCommentState(
  val rawValue: String
) {
  /**
   * A comment that is part of a pending review
   */
  PENDING("PENDING"),
  /**
   * A comment that is part of a submitted review
   */
  SUBMITTED("SUBMITTED"),
  /**
   * Placeholder for values unknown to this client; returned by [safeValueOf] for any
   * unrecognised raw value.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Schema values only; UNKNOWN__ has no counterpart on the server side.
     */
    val type: EnumType = EnumType(
      name = "PullRequestReviewCommentState",
      values = listOf(
        "PENDING",
        "SUBMITTED"
      )
    )

    /**
     * A value added to the schema later, or any casing other than upper case, falls back to
     * UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): PullRequestReviewCommentState =
        entries.firstOrNull { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
