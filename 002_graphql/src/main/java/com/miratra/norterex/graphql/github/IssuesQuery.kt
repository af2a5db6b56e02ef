/*
 * Describes a paged GraphQL query for the open issues of one repository, most recently updated
 * first, for an Apollo client. The caller fixes the owner, repository name and page size, and
 * after carries the cursor of the page to continue from. The reply decodes into Data. There, each
 * page's issues and page info sit in the shared Issues fragment class beside the returned
 * __typename.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.IssuesQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.IssuesQuery_VariablesAdapter

/**
 * after is Optional: Absent leaves the variable out of the request, which asks for the first page.
 * A later page passes the endCursor from the previous reply's page info, and pageSize caps the
 * number of issues per page.
 */
data class IssuesQuery(
  val user: String,
  val project: String,
  val pageSize: Int,
  val after: Optional<String?>
) : Query<IssuesQuery.Data> {
  override fun id(): String = "c2caaa8776cdb33ba87670a64ae5d5018a45152a0ae361cb33bd7a59dc5bbd1a"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "Issues"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean) {
    IssuesQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = IssuesQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  data class Data(
    val repository: Repository?
  ) : Query.Data

  data class Repository(
    val issues: Issues
  )

  data class Issues(
    val __typename: String,
    val issues: com.miratra.norterex.graphql.github.fragment.Issues
  )

  companion object {
    /**
     * The fragment definitions follow the operation in the same string because the operation
     * spreads Issues, which in turn spreads Pagination and IssueNode.
     */
    val OPERATION_DOCUMENT: String
      get() = """query Issues(${'$'}user: String!, ${'$'}project: String!, ${'$'}pageSize: Int!, ${'$'}after: String) { repository(owner: ${'$'}user, name: ${'$'}project) { issues(states: OPEN, first: ${'$'}pageSize, after: ${'$'}after, orderBy: { field: UPDATED_AT direction: DESC } ) { __typename ...Issues } } }  fragment Pagination on PageInfo { hasNextPage endCursor }  fragment IssueNode on Issue { id number title state }  fragment Issues on IssueConnection { pageInfo { __typename ...Pagination } edges { node { __typename ...IssueNode } } }"""
  }
}
