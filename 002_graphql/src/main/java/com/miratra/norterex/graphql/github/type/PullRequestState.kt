package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.EnumType

/**
 * The possible states of a pull request.
 */
enum class PullRequestState(
  val rawValue: String
) {
  OPEN("OPEN"),
  CLOSED("CLOSED"),
  MERGED("MERGED"),
  /**
   * UNKNOWN__ is not in type.values. It is the fallback that safeValueOf returns for strings no
   * other entry matches.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    val type: EnumType = EnumType(
      name = "PullRequestState",
      values = listOf(
        "OPEN",
        "CLOSED",
        "MERGED"
      )
    )

    /**
     * The match is exact and case-sensitive: safeValueOf("closed") gives UNKNOWN__, not CLOSED.
     */
    fun safeValueOf(rawValue: String): PullRequestState = entries.firstOrNull { it.rawValue ==
        rawValue } ?: UNKNOWN__
  }
}
