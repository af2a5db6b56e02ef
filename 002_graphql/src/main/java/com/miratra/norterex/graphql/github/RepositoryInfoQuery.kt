/*
 * Looks up a single repository by owner login and repository name and reads the RepositoryResult
 * fragment fields for it. Apollo writes user and project as variables through
 * RepositoryInfoQuery_VariablesAdapter, sends OPERATION_DOCUMENT and decodes the reply into Data
 * through RepositoryInfoQuery_ResponseAdapter. Data.repository is nullable, so a lookup that finds
 * nothing yields Data(repository = null) rather than failing to decode.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.RepositoryInfoQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.RepositoryInfoQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.RepositoryResult

/**
 * The user value is bound to the owner argument and project to the name argument, and both are
 * required strings in the document.
 */
@Suppress("unused", "unchecked", "DEPRECATION")
class RepositoryInfoQuery(
  val user: String,
  val project: String
) : Query<RepositoryInfoQuery.Data> {
  override fun id(): String = "52b2bfdd41925bc09fada533c526a075d4d515b6b97ec1832354b5a54e14ab3b"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "RepositoryInfo"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    // Forwards all arguments to the variables adapter, which writes user and project.
    RepositoryInfoQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = RepositoryInfoQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  override fun toString(): String = "RepositoryInfoQuery(user=$user, project=$project)"

  /**
   * Combines user and then project with the 31 multiplier, consistent with equals().
   */
  override fun hashCode(): Int {
    var result = user.hashCode()
    result = 31 * result + project.hashCode()
    return result
  }

  /**
   * Two queries are equal only when both user and project match exactly.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is RepositoryInfoQuery) {
      return false
    }
    if (user != other.user) {
      return false
    }
    if (project != other.project) {
      return false
    }
    return true
  }

  class Data(
    /**
     * Lookup a given repository by the owner and repository name.
     */
    val repository: Repository?
  ) : Query.Data {
    override fun toString(): String = "Data(repository=$repository)"

    /**
     * A missing repository hashes to 0.
     */
    override fun hashCode(): Int = repository?.hashCode() ?: 0

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Data) {
        return false
      }
      if (repository != other.repository) {
        return false
      }
      return true
    }
  }

  /**
   * Pairs __typename with the RepositoryResult fragment data; the fragment is a separate type, so
   * code that reads the repository fields goes through repositoryResult.
   */
  class Repository(
    val __typename: String,
    val repositoryResult: RepositoryResult
  ) {
    override fun toString(): String = "Repository(__typename=$__typename, repositoryResult=$repositoryResult)"

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + repositoryResult.hashCode()
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) {
        return true
      }
      if (other !is Repository) {
        return false
      }
      if (__typename != other.__typename) {
        return false
      }
      if (repositoryResult != other.repositoryResult) {
        return false
      }
      return true
    }
  }

  companion object {
    /**
     * The RepositoryResult fragment text here matches the one in RepositoriesQuery, so both
     * queries decode the same repository fields.
     */
    val OPERATION_DOCUMENT: String
      get() =
        "query RepositoryInfo(${'$'}user: String!, ${'$'}project: String!) { repository(owner: ${'$'}user, name: ${'$'}project) { __typename ...RepositoryResult } }  fragment RepositoryResult on Repository { id name url sshUrl hasIssuesEnabled owner { login } defaultBranchRef { name } parent { name owner { login } } }"
  }
}
