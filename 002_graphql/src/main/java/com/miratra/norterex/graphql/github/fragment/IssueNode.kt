package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment.Data
import com.miratra.norterex.graphql.github.type.IssueState

/**
 * An issue in a GitHub repository.
 */
public data class IssueNode(
  /**
   * The Node ID of the Issue object
   */
  public val id: String,
  /**
   * Identifies the issue number.
   */
  public val number: Int,
  /**
   * Identifies the issue title.
   */
  public val title: String,
  /**
   * Identifies the state of the issue.
   */
  public val state: IssueState,
) : Data
