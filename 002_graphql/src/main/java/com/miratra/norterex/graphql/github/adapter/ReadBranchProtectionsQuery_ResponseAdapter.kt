package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.ReadBranchProtectionsQuery
import com.miratra.norterex.graphql.github.fragment.PaginationImpl_ResponseAdapter

object ReadBranchProtectionsQuery_ResponseAdapter {
  /**
   * repository is nullable: if it is missing or is JSON null, Data.repository is null and no error
   * is raised.
   */
  object Data : Adapter<ReadBranchProtectionsQuery.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("repository")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadBranchProtectionsQuery.Data {
      var _repository: ReadBranchProtectionsQuery.Repository? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _repository = Repository.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadBranchProtectionsQuery.Data(
        repository = _repository
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadBranchProtectionsQuery.Data) {
      writer.name("repository")
      Repository.obj().nullable().toJson(writer, customScalarAdapters, value.repository)
    }
  }

  object Repository : Adapter<ReadBranchProtectionsQuery.Repository> {
    /**
     * Fields may come in any order. A repeated name overwrites the earlier value, because each
     * match just reassigns.
     */
    private val RESPONSE_NAMES: List<String> = listOf("id", "branchProtectionRules")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadBranchProtectionsQuery.Repository {
      var _id: String? = null
      var _branchProtectionRules: ReadBranchProtectionsQuery.BranchProtectionRules? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          // This uses obj() without nullable(), so a JSON null here fails to parse instead of
          // giving null.
          1 -> _branchProtectionRules = BranchProtectionRules.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both fields are required. A missing one makes missingField throw and names that field.
      return ReadBranchProtectionsQuery.Repository(
        id = _id ?: missingField(reader, "id"),
        branchProtectionRules = _branchProtectionRules ?: missingField(reader, "branchProtectionRules")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadBranchProtectionsQuery.Repository) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("branchProtectionRules")
      BranchProtectionRules.obj().toJson(writer, customScalarAdapters, value.branchProtectionRules)
    }
  }

  object BranchProtectionRules : Adapter<ReadBranchProtectionsQuery.BranchProtectionRules> {
    private val RESPONSE_NAMES: List<String> = listOf("pageInfo", "nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadBranchProtectionsQuery.BranchProtectionRules {
      var _pageInfo: ReadBranchProtectionsQuery.PageInfo? = null
      var _nodes: List<ReadBranchProtectionsQuery.Node>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the pageInfo object. PageInfo.fromJson calls reader.rewind() to read
          // the same object a second time, and that only works on a buffered reader.
          0 -> _pageInfo = PageInfo.obj(true).fromJson(reader, customScalarAdapters)
          // The list may be null or absent, but its elements may not: a null entry inside "nodes"
          // fails to parse.
          1 -> _nodes = Node.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadBranchProtectionsQuery.BranchProtectionRules(
        pageInfo = _pageInfo ?: missingField(reader, "pageInfo"),
        nodes = _nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadBranchProtectionsQuery.BranchProtectionRules) {
      writer.name("pageInfo")
      PageInfo.obj(true).toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      Node.obj().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  /**
   * pageInfo is read twice. First this object takes __typename, then the Pagination fragment reads
   * its own fields from the same JSON object.
   */
  object PageInfo : Adapter<ReadBranchProtectionsQuery.PageInfo> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadBranchProtectionsQuery.PageInfo {
      var __typename: String? = null
      // Other fields such as hasNextPage are skipped in this pass. They are read after the rewind.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Moves back to the start of the pageInfo object so the fragment sees every field. Without
      // obj(true) in the caller, this fails.
      reader.rewind()
      val _pagination = PaginationImpl_ResponseAdapter.Pagination.fromJson(reader, customScalarAdapters)
      // The __typename check comes only after the fragment has parsed, so a missing __typename
      // throws after Pagination has read the object.
      return ReadBranchProtectionsQuery.PageInfo(
        __typename = __typename ?: missingField(reader, "__typename"),
        pagination = _pagination
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadBranchProtectionsQuery.PageInfo) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields go into the same JSON object right after __typename, with no nested
      // name, matching how fromJson reads them.
      PaginationImpl_ResponseAdapter.Pagination.toJson(writer, customScalarAdapters, value.pagination)
    }
  }

  object Node : Adapter<ReadBranchProtectionsQuery.Node> {
    private val RESPONSE_NAMES: List<String> = listOf("requiresApprovingReviews", "matchingRefs")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadBranchProtectionsQuery.Node {
      var _requiresApprovingReviews: Boolean? = null
      var _matchingRefs: ReadBranchProtectionsQuery.MatchingRefs? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // requiresApprovingReviews must be a JSON boolean. If it is missing, missingField throws
          // below rather than defaulting to false.
          0 -> _requiresApprovingReviews = BooleanAdapter.fromJson(reader, customScalarAdapters)
          1 -> _matchingRefs = MatchingRefs.obj().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadBranchProtectionsQuery.Node(
        requiresApprovingReviews = _requiresApprovingReviews ?: missingField(reader, "requiresApprovingReviews"),
        matchingRefs = _matchingRefs ?: missingField(reader, "matchingRefs")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadBranchProtectionsQuery.Node) {
      writer.name("requiresApprovingReviews")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.requiresApprovingReviews)
      writer.name("matchingRefs")
      MatchingRefs.obj().toJson(writer, customScalarAdapters, value.matchingRefs)
    }
  }

  object MatchingRefs : Adapter<ReadBranchProtectionsQuery.MatchingRefs> {
    private val RESPONSE_NAMES: List<String> = listOf("nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadBranchProtectionsQuery.MatchingRefs {
      var _nodes: List<ReadBranchProtectionsQuery.Node1>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A null or absent "nodes" gives MatchingRefs(nodes = null). An empty array gives an
          // empty list, so the two stay distinct.
          0 -> _nodes = Node1.obj().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ReadBranchProtectionsQuery.MatchingRefs(
        nodes = _nodes
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadBranchProtectionsQuery.MatchingRefs) {
      writer.name("nodes")
      Node1.obj().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  object Node1 : Adapter<ReadBranchProtectionsQuery.Node1> {
    private val RESPONSE_NAMES: List<String> = listOf("name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ReadBranchProtectionsQuery.Node1 {
      var _name: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // name is required, so a ref entry without "name" throws.
      return ReadBranchProtectionsQuery.Node1(
        name = _name ?: missingField(reader, "name")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ReadBranchProtectionsQuery.Node1) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }
}
