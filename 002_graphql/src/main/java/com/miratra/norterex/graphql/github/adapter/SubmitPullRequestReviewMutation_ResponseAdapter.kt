/*
 * Converts the JSON response of SubmitPullRequestReviewMutation to and from its model, with one
 * adapter per nesting level. Data holds submitPullRequestReview, which holds pullRequestReview,
 * which holds the review state. The two outer levels may be null, and a null at either level ends
 * the descent. Once a review object exists, state is required. No level reads a typename or
 * fragment, so none of them rewinds and every object is read through obj() without buffering.
 */
package com.miratra.norterex.graphql.github.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.miratra.norterex.graphql.github.SubmitPullRequestReviewMutation
import com.miratra.norterex.graphql.github.type.adapter.PullRequestReviewState_ResponseAdapter

public object SubmitPullRequestReviewMutation_ResponseAdapter {
  public object Data : Adapter<SubmitPullRequestReviewMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("submitPullRequestReview")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SubmitPullRequestReviewMutation.Data {
      var _submitPullRequestReview: SubmitPullRequestReviewMutation.SubmitPullRequestReview? =
          null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // A JSON null for submitPullRequestReview is kept as null rather than treated as an
          // error.
          0 -> _submitPullRequestReview = SubmitPullRequestReview.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      // If the field is missing entirely, the result is also null, because no missingField check
      // is made here.
      return SubmitPullRequestReviewMutation.Data(
        submitPullRequestReview = _submitPullRequestReview
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SubmitPullRequestReviewMutation.Data,
    ) {
      writer.name("submitPullRequestReview")
      SubmitPullRequestReview.obj().nullable().toJson(writer, customScalarAdapters,
          value.submitPullRequestReview)
    }
  }

  public object SubmitPullRequestReview : Adapter<SubmitPullRequestReviewMutation.SubmitPullRequestReview> {
    private val RESPONSE_NAMES: List<String> = listOf("pullRequestReview")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SubmitPullRequestReviewMutation.SubmitPullRequestReview {
      var _pullRequestReview: SubmitPullRequestReviewMutation.PullRequestReview? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // nullable() means a payload with "pullRequestReview": null parses to an object whose
          // review is null.
          0 -> _pullRequestReview = PullRequestReview.obj().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      return SubmitPullRequestReviewMutation.SubmitPullRequestReview(
        pullRequestReview = _pullRequestReview
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SubmitPullRequestReviewMutation.SubmitPullRequestReview,
    ) {
      writer.name("pullRequestReview")
      PullRequestReview.obj().nullable().toJson(writer, customScalarAdapters,
          value.pullRequestReview)
    }
  }

  public object PullRequestReview : Adapter<SubmitPullRequestReviewMutation.PullRequestReview> {
    private val RESPONSE_NAMES: List<String> = listOf("state")

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        SubmitPullRequestReviewMutation.PullRequestReview {
      var _state: com.miratra.norterex.graphql.github.type.PullRequestReviewState? = null

      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The state value is decoded by PullRequestReviewState_ResponseAdapter, so any handling
          // of values it does not recognise happens there.
          0 -> _state = PullRequestReviewState_ResponseAdapter.fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }

      // A review object without state makes missingField throw, so every parsed PullRequestReview
      // carries a state.
      return SubmitPullRequestReviewMutation.PullRequestReview(
        state = _state ?: missingField(reader, "state")
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: SubmitPullRequestReviewMutation.PullRequestReview,
    ) {
      writer.name("state")
      // state is written without a null check, because the model's state is built only after the
      // missingField check has passed.
      PullRequestReviewState_ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
    }
  }
}
