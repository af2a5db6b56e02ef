/*
 * Describes one GraphQL query that reads the viewer's id plus up to four separately paged
 * repository lists. The lists are top repositories ordered by update time ascending, two aliased
 * `repositories` lists with different affiliation filters, and starred repositories ordered
 * newest-starred first. Each list has its own include flag, cursor and page size, so a caller can
 * page through one list while leaving the others out of the request. Apollo writes the twelve
 * constructor values as variables through serializeVariables and sends OPERATION_DOCUMENT. It
 * decodes the reply through RepositoriesQuery_ResponseAdapter into Data, then Viewer, then one
 * wrapper per list holding a shared fragment.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.RepositoriesQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.RepositoriesQuery_VariablesAdapter

@Suppress("unused", "unchecked", "DEPRECATION")
class RepositoriesQuery(
  val includeTopRepositories: Boolean,
  val includeRepo1: Boolean,
  val includeRepo2: Boolean,
  val includeStarredRepositories: Boolean,
  val afterTopRepositories: Optional<String?>,
  val afterRepo1: Optional<String?>,
  val afterRepo2: Optional<String?>,
  val afterStarredRepositories: Optional<String?>,
  val pageSizeTopRepositories: Int,
  val pageSizeRepo1: Int,
  val pageSizeRepo2: Int,
  val pageSizeStarredRepositories: Int
) : Query<RepositoriesQuery.Data> {
  /**
   * Fixed identifier returned to Apollo for this operation, alongside the name and document below.
   */
  override fun id(): String = "7758021632f7ab283bd1d59d5b45435d53f8d56c1f9bdf3c7d8d85c81c886669"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "Repositories"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Variable writing lives in the variables adapter; this call only forwards the writer, the
    // scalar adapters and the withDefaultValues choice unchanged.
    RepositoriesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  /**
   * obj() wraps the Data adapter so it reads the response's JSON object; the field names it
   * expects must match the selections in OPERATION_DOCUMENT.
   */
  override fun adapter(): Adapter<Data> = RepositoriesQuery_ResponseAdapter.Data.obj()

  /**
   * Root of the response tree, named "data" and typed as the schema's Query type, matching the
   * Data class below.
   */
  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  override fun toString(): String =
      "RepositoriesQuery(includeTopRepositories=$includeTopRepositories, includeRepo1=$includeRepo1, includeRepo2=$includeRepo2, includeStarredRepositories=$includeStarredRepositories, afterTopRepositories=$afterTopRepositories, afterRepo1=$afterRepo1, afterRepo2=$afterRepo2, afterStarredRepositories=$afterStarredRepositories, pageSizeTopRepositories=$pageSizeTopRepositories, pageSizeRepo1=$pageSizeRepo1, pageSizeRepo2=$pageSizeRepo2, pageSizeStarredRepositories=$pageSizeStarredRepositories)"

  /**
   * Folds all twelve variables in declaration order with the usual 31 multiplier, so two queries
   * that are equal under equals() also hash alike.
   */
  override fun hashCode(): Int {
    var result = includeTopRepositories.hashCode()
    result = 31 * result + includeRepo1.hashCode()
    result = 31 * result + includeRepo2.hashCode()
    result = 31 * result + includeStarredRepositories.hashCode()
    result = 31 * result + afterTopRepositories.hashCode()
    result = 31 * result + afterRepo1.hashCode()
    result = 31 * result + afterRepo2.hashCode()
    result = 31 * result + afterStarredRepositories.hashCode()
    result = 31 * result + pageSizeTopRepositories.hashCode()
    result = 31 * result + pageSizeRepo1.hashCode()
    result = 31 * result + pageSizeRepo2.hashCode()
    result = 31 * result + pageSizeStarredRepositories.hashCode()
    return result
  }

  /**
   * Compares every variable in declaration order and stops at the first difference, so two queries
   * that differ only in one cursor or page size are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is RepositoriesQuery) {
      return false
    }
    if (includeTopRepositories != other.includeTopRepositories) {
      return false
    }
    if (includeRepo1 != other.includeRepo1) {
      return false
    }
    if (includeRepo2 != other.includeRepo2) {
      return false
    }
    if (includeStarredRepositories != other.includeStarredRepositories) {
      return false
    }
    if (afterTopRepositories != other.afterTopRepositories) {
      return false
    }
    if (afterRepo1 != other.afterRepo1) {
      return false
    }
    if (afterRepo2 != other.afterRepo2) {
      return false
    }
    if (afterStarredRepositories != other.afterStarredRepositories) {
      return false
    }
    if (pageSizeTopRepositories != other.pageSizeTopRepositories) {
      return false
    }
    if (pageSizeRepo1 != other.pageSizeRepo1) {
      return false
    }
    if (pageSizeRepo2 != other.pageSizeRepo2) {
      return false
    }
    if (pageSizeStarredRepositories != other.pageSizeStarredRepositories) {
      return false
    }
    return true
  }

  /**
   * Top of the decoded reply; viewer is non-null because the document selects it without any
   * condition.
   */
  class Data(
    val viewer: Viewer
  ) : Query.Data {
    override fun toString(): String = "Data(viewer=$viewer)"

    override fun hashCode(): Int = viewer.hashCode()

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (viewer != other.viewer) {
        return false
      }
      return true
    }
  }

  class Viewer(
    val id: String,
    val topRepositories: TopRepositories?,
    val repo1: Repo1?,
    val repo2: Repo2?,
    /**
     * A list of repositories the given user has starred.
     */
    val starredRepositories: StarredRepositories?
  ) {
    override fun toString(): String =
        "Viewer(id=$id, topRepositories=$topRepositories, repo1=$repo1, repo2=$repo2, starredRepositories=$starredRepositories)"

    /**
     * A null list contributes 0, so a viewer with all lists excluded hashes from its id alone.
     */
    override fun hashCode(): Int {
      var result = id.hashCode()
      result = 31 * result + (topRepositories?.hashCode() ?: 0)
      result = 31 * result + (repo1?.hashCode() ?: 0)
      result = 31 * result + (repo2?.hashCode() ?: 0)
      result = 31 * result + (starredRepositories?.hashCode() ?: 0)
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Viewer) {
        return false
      }
      if (id != other.id) {
        return false
      }
      if (topRepositories != other.topRepositories) {
        return false
      }
      if (repo1 != other.repo1) {
        return false
      }
      if (repo2 != other.repo2) {
        return false
      }
      if (starredRepositories != other.starredRepositories) {
        return false
      }
      return true
    }
  }

  /**
   * Holds the Repo fragment, meaning page info plus repository nodes, for topRepositories;
   * __typename is requested so the fragment can be matched to the connection type.
   */
  class TopRepositories(
    val __typename: String,
    val repo: com.miratra.norterex.graphql.github.fragment.Repo
  ) {
    override fun toString(): String = "TopRepositories(__typename=$__typename, repo=$repo)"

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + repo.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is TopRepositories) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (repo != other.repo) {
        return false
      }
      return true
    }
  }

  /**
   * Wraps the repo1 alias of `repositories`, filtered to OWNER, ORGANIZATION_MEMBER and
   * COLLABORATOR affiliations and ownerAffiliations, with forks excluded via isFork: false.
   */
  class Repo1(
    val __typename: String,
    val repo: com.miratra.norterex.graphql.github.fragment.Repo
  ) {
    override fun toString(): String = "Repo1(__typename=$__typename, repo=$repo)"

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + repo.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Repo1) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (repo != other.repo) {
        return false
      }
      return true
    }
  }

  /**
   * Wraps the repo2 alias, which filters only on ownerAffiliations and passes no isFork argument,
   * so it differs from repo1 in which repositories it can return.
   */
  class Repo2(
    val __typename: String,
    val repo: com.miratra.norterex.graphql.github.fragment.Repo
  ) {
    override fun toString(): String = "Repo2(__typename=$__typename, repo=$repo)"

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + repo.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Repo2) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (repo != other.repo) {
        return false
      }
      return true
    }
  }

  /**
   * Uses the StarredRepo fragment instead of Repo because starredRepositories returns a
   * StarredRepositoryConnection, even though both fragments select the same pageInfo and node
   * fields.
   */
  class StarredRepositories(
    val __typename: String,
    val starredRepo: com.miratra.norterex.graphql.github.fragment.StarredRepo
  ) {
    override fun toString(): String = "StarredRepositories(__typename=$__typename, starredRepo=$starredRepo)"

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + starredRepo.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is StarredRepositories) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (starredRepo != other.starredRepo) {
        return false
      }
      return true
    }
  }

  companion object {
    /**
     * `${'$'}` puts a literal dollar sign into the Kotlin string for each GraphQL variable. The
     * four fragment definitions after the query body are sent in the same text. Any edit to the
     * selections must stay in step with the response adapter, which reads exactly these fields.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query Repositories(${'$'}includeTopRepositories: Boolean!, ${'$'}includeRepo1: Boolean!, ${'$'}includeRepo2: Boolean!, ${'$'}includeStarredRepositories: Boolean!, ${'$'}afterTopRepositories: String, ${'$'}afterRepo1: String, ${'$'}afterRepo2: String, ${'$'}afterStarredRepositories: String, ${'$'}pageSizeTopRepositories: Int!, ${'$'}pageSizeRepo1: Int!, ${'$'}pageSizeRepo2: Int!, ${'$'}pageSizeStarredRepositories: Int!) { viewer { id topRepositories(orderBy: { direction: ASC field: UPDATED_AT } , first: ${'$'}pageSizeTopRepositories, after: ${'$'}afterTopRepositories) @include(if: ${'$'}includeTopRepositories) { __typename ...Repo } repo1: repositories(affiliations: [OWNER,ORGANIZATION_MEMBER,COLLABORATOR], ownerAffiliations: [OWNER,ORGANIZATION_MEMBER,COLLABORATOR], isFork: false, first: ${'$'}pageSizeRepo1, after: ${'$'}afterRepo1) @include(if: ${'$'}includeRepo1) { __typename ...Repo } repo2: repositories(ownerAffiliations: [OWNER,ORGANIZATION_MEMBER,COLLABORATOR], first: ${'$'}pageSizeRepo2, after: ${'$'}afterRepo2) @include(if: ${'$'}includeRepo2) { __typename ...Repo } starredRepositories(orderBy: { direction: DESC field: STARRED_AT } , first: ${'$'}pageSizeStarredRepositories, after: ${'$'}afterStarredRepositories) @include(if: ${'$'}includeStarredRepositories) { __typename ...StarredRepo } } }  fragment Pagination on PageInfo { hasNextPage endCursor }  fragment RepositoryResult on Repository { id name url sshUrl hasIssuesEnabled owner { login } defaultBranchRef { name } parent { name owner { login } } }  fragment Repo on RepositoryConnection { pageInfo { __typename ...Pagination } nodes { __typename ...RepositoryResult } }  fragment StarredRepo on StarredRepositoryConnection { pageInfo { __typename ...Pagination } nodes { __typename ...RepositoryResult } }"
  }
}
