/*
 * Holds a user's id and login as non-null strings.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Fragment.Data

data class User(
  val id: String,
  val login: String,
) : Data
