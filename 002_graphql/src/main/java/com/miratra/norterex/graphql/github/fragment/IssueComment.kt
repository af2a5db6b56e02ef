/*
 * Holds an issue comment's id, body, loosely typed databaseId and updatedAt, and an optional
 * author wrapping the Author fragment.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment.Data

data class IssueComment(
   val id: String,
   val body: String,
   val databaseId: Any?,
   val updatedAt: Any,
   val author: IssueComment.Author?
): Data
{
   data class Author(
      val __typename: String,
      val author: com.miratra.norterex.graphql.github.fragment.Author
   )
}
