package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.adapter.ReadBranchProtectionsQuery_ResponseAdapter
import com.miratra.norterex.graphql.github.adapter.ReadBranchProtectionsQuery_VariablesAdapter
import com.miratra.norterex.graphql.github.fragment.Pagination

/**
 * cursor takes the previous page's endCursor. Leave it Absent to start from the first rule.
 */
data class ReadBranchProtectionsQuery(val owner: String, val name: String, val cursor: Optional<String>) : Query<ReadBranchProtectionsQuery.Data> {
  /**
   * This identifies this exact document text, so it has to change whenever OPERATION_DOCUMENT
   * does.
   */
  override fun id(): String = "d311e1c80f512271bee63eecc31f635711eb0ee3c545d954af302009de5fb205"

  override fun document(): String = OPERATION_DOCUMENT

  override fun name(): String = "ReadBranchProtections"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
      withDefaultValues: Boolean): Unit {
    ReadBranchProtectionsQuery_VariablesAdapter.serializeVariables(writer, this, customScalarAdapters,
        withDefaultValues)
  }

  override fun adapter(): Adapter<Data> = ReadBranchProtectionsQuery_ResponseAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
    name = "data",
    type = com.miratra.norterex.graphql.github.type.Query.type
  )
  .build()

  /**
   * Null when the server returns no repository for owner and name.
   */
  data class Data(
    val repository: Repository?
  ) : Query.Data

  data class Repository(
    val id: String,
    val branchProtectionRules: BranchProtectionRules
  )

  data class BranchProtectionRules(
    val pageInfo: PageInfo,
    val nodes: List<Node>?
  )

  data class PageInfo(
    val __typename: String,
    val pagination: Pagination
  )

  data class Node(
    val requiresApprovingReviews: Boolean,
    val matchingRefs: MatchingRefs
  )

  /**
   * Only the first 100 refs per rule are fetched and there is no cursor for them, so a rule
   * matching more refs comes back cut short.
   */
  data class MatchingRefs(
    val nodes: List<Node1>?
  )

  data class Node1(
    val name: String
  )

  public companion object {
    /**
     * Rules come in pages of 100. Keep requesting with pageInfo's endCursor while hasNextPage is
     * true.
     */
    public val OPERATION_DOCUMENT: String
      get() = ("query ReadBranchProtections(\$owner: String!, \$name: String!, \$cursor: String) { repository(owner: \$owner, name: \$name) { id branchProtectionRules(first: 100, after: \$cursor) { pageInfo { __typename ...Pagination } nodes { requiresApprovingReviews matchingRefs(first: 100) { nodes { name } } } } } }  fragment Pagination on PageInfo { hasNextPage endCursor }")
  }
}
