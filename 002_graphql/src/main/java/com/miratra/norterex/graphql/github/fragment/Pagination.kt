/*
 * Holds one page's pagination state: whether more follows, and the cursor.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment

data class Pagination(
  val hasNextPage: Boolean,
  val endCursor: String?,
) : Fragment.Data
