/*
 * Maps the approve-pull-request mutation response to and from Kotlin through four nested adapters.
 * Data holds addPullRequestReview, that holds pullRequestReview, that holds pullRequest, and
 * PullRequest reads __typename and then reparses the same object with the shared PullRequest
 * fragment adapter. The two outer levels may be null or absent. Once a pullRequestReview object is
 * present, however, its pullRequest and that object's __typename must be present, or reading
 * throws. PullRequest depends on the buffered obj(true) wrapper applied by PullRequestReview,
 * because it rewinds the reader.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.ApprovePullRequestMutation
import com.miratra.norterex.graphql.github.fragment.PullRequestImpl_ResponseAdapter

object ApprovePullRequestMutation_ResponseAdapter {
  object Data : Adapter<ApprovePullRequestMutation.Data> {
    /**
     * This single key is what the 0 branch of the when below refers to.
     */
    private val RESPONSE_NAMES: List<String> = listOf("addPullRequestReview")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApprovePullRequestMutation.Data {
      var _addPullRequestReview: ApprovePullRequestMutation.AddPullRequestReview? = null
      // Reading stops once selectName finds no further matching key. A missing key leaves the
      // variable null, and a repeated key keeps its last value.
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _addPullRequestReview = AddPullRequestReview.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Both {} and {"addPullRequestReview": null} give Data with a null addPullRequestReview,
      // without an error.
      return ApprovePullRequestMutation.Data(
        addPullRequestReview = _addPullRequestReview
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ApprovePullRequestMutation.Data) {
      writer.name("addPullRequestReview")
      AddPullRequestReview.obj().nullable().toJson(writer, customScalarAdapters, value.addPullRequestReview)
    }
  }

  object AddPullRequestReview : Adapter<ApprovePullRequestMutation.AddPullRequestReview> {
    private val RESPONSE_NAMES: List<String> = listOf("pullRequestReview")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApprovePullRequestMutation.AddPullRequestReview {
      var _pullRequestReview: ApprovePullRequestMutation.PullRequestReview? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() lets a JSON null review become a null field rather than failing inside the
          // object adapter.
          0 -> _pullRequestReview = PullRequestReview.obj().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return ApprovePullRequestMutation.AddPullRequestReview(
        pullRequestReview = _pullRequestReview
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ApprovePullRequestMutation.AddPullRequestReview) {
      writer.name("pullRequestReview")
      PullRequestReview.obj().nullable().toJson(writer, customScalarAdapters, value.pullRequestReview)
    }
  }

  object PullRequestReview : Adapter<ApprovePullRequestMutation.PullRequestReview> {
    private val RESPONSE_NAMES: List<String> = listOf("pullRequest")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApprovePullRequestMutation.PullRequestReview {
      var _pullRequest: ApprovePullRequestMutation.PullRequest? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // pullRequest is read without nullable(), so it must be an object. obj(true) buffers it
          // so that PullRequest.fromJson can rewind over it.
          0 -> _pullRequest = PullRequest.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // An absent pullRequest key makes missingField throw, so a PullRequestReview never holds a
      // missing pull request.
      return ApprovePullRequestMutation.PullRequestReview(
        pullRequest = _pullRequest ?: missingField(reader, "pullRequest")
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ApprovePullRequestMutation.PullRequestReview) {
      writer.name("pullRequest")
      PullRequest.obj(true).toJson(writer, customScalarAdapters, value.pullRequest)
    }
  }

  object PullRequest : Adapter<ApprovePullRequestMutation.PullRequest> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ApprovePullRequestMutation.PullRequest {
      var __typename: String? = null
      while(true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }

      // The fragment adapter has to see the object from its first key, so the reader returns to
      // the start of the buffered object after __typename was read.
      reader.rewind()
      val _pullRequest = PullRequestImpl_ResponseAdapter.PullRequest.fromJson(reader, customScalarAdapters)

      // __typename is required here. Without it, missingField throws and no PullRequest is built.
      return ApprovePullRequestMutation.PullRequest(
        __typename = __typename ?: missingField(reader, "__typename"),
        pullRequest = _pullRequest
      )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ApprovePullRequestMutation.PullRequest) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // The fragment's fields are appended into the same JSON object after __typename, rather than
      // under a separate key.
      PullRequestImpl_ResponseAdapter.PullRequest.toJson(writer, customScalarAdapters, value.pullRequest)
    }
  }
}
