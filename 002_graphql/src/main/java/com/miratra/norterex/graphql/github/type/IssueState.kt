package com.miratra.norterex.graphql.github.type

import com.apollographql.apollo.api.EnumType

/**
 * The possible states of an issue.
 */
enum class IssueState(
  val rawValue: String
) {
  /**
   * An issue that is still open
   */
  OPEN("OPEN"),
  /**
   * An issue that has been closed
   */
  CLOSED("CLOSED"),
  /**
   * Placeholder for values unknown to this client; returned by [safeValueOf] for any
   * unrecognised raw value.
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Holds the schema values only; UNKNOWN__ is not among them.
     */
    val type: EnumType = EnumType(
      name = "IssueState",
      values = listOf(
        "OPEN",
        "CLOSED"
      )
    )

    /**
     * Exact, case-sensitive match: safeValueOf("open") returns UNKNOWN__ rather than throwing.
     */
    fun safeValueOf(rawValue: String): IssueState = entries.firstOrNull { it.rawValue == rawValue }
        ?: UNKNOWN__
  }
}
