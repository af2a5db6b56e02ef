package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.EnumType

/**
 * The possible events to perform on a pull request review.
 */
enum class PullRequestReviewEvent(
  val rawValue: String
) {
  /**
   * Submit general feedback without explicit approval.
   */
  COMMENT("COMMENT"),
  /**
   * Submit feedback and approve merging theses changes.
   */
  APPROVE("APPROVE"),
  /**
   * Submit feedback that must be addressed before merging.
   */
  REQUEST_CHANGES("REQUEST_CHANGES"),
  /**
   * Dismiss review so it now longer effects merging.
   */
  DISMISS("DISMISS"),
  /**
   * Placeholder for values unknown to this client; returned by [safeValueOf] for any
   * unrecognised raw value.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Only the four schema events are listed; UNKNOWN__ is absent, so it is never a declared
     * value.
     */
    val type: EnumType = EnumType(
      name = "PullRequestReviewEvent",
      values = listOf(
        "COMMENT",
        "APPROVE",
        "REQUEST_CHANGES",
        "DISMISS"
      )
    )

    /**
     * Unmatched or differently cased strings give UNKNOWN__; "UNKNOWN__" itself also matches that
     * entry directly.
     */
    fun safeValueOf(rawValue: String): PullRequestReviewEvent = entries.firstOrNull { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
