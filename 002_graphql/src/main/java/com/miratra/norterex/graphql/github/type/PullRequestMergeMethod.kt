package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.EnumType

/**
 * Represents available types of methods to use when merging a pull request.
 */
enum class PullRequestMergeMethod(
  val rawValue: String
) {
  /**
   * Add all commits from the head branch to the base branch with a merge commit.
   */
  MERGE("MERGE"),
  /**
   * Combine all commits from the head branch into a single commit in the base branch.
   */
  SQUASH("SQUASH"),
  /**
   * Add all commits from the head branch onto the base branch individually.
   */
  REBASE("REBASE"),
  /**
   * Placeholder for values unknown to this client; returned by [safeValueOf] for any
   * unrecognised raw value.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Lists the three schema values; the client-side UNKNOWN__ is left out.
     */
    val type: EnumType = EnumType(
      name = "PullRequestMergeMethod",
      values = listOf(
        "MERGE",
        "SQUASH",
        "REBASE"
      )
    )

    /**
     * Never throws: any raw value without an exact match, such as "squash" or an empty string,
     * maps to UNKNOWN__.
     */
    fun safeValueOf(rawValue: String): PullRequestMergeMethod = entries.firstOrNull { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
