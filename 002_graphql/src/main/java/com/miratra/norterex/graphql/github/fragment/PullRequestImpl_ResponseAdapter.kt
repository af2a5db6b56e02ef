/*
 * Converts the JSON of a pull request, shaped by the PullRequest fragment, to and from its Kotlin
 * model using Apollo Adapter objects, one for each nested model type. PullRequest.fromJson walks
 * the top-level fields and hands each nested object to the adapter of its type. Several of those
 * adapters read __typename, rewind the reader and pass the whole object to another fragment
 * adapter (PullRequestAuthor, PullRequestRepository or User). Every adapter that rewinds is
 * reached through obj(true), so its object arrives buffered. Each toJson writes the names of its
 * own RESPONSE_NAMES list back in the same order, followed by any fragment fields.
 */
package com.miratra.norterex.graphql.github.fragment

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.possibleTypes
import com.miratra.norterex.graphql.github.type.PullRequestReviewState
import com.miratra.norterex.graphql.github.type.PullRequestState
import com.miratra.norterex.graphql.github.type.adapter.PullRequestReviewState_ResponseAdapter
import com.miratra.norterex.graphql.github.type.adapter.PullRequestState_ResponseAdapter

/**
 * Groups the adapters. The numbered Node, Node1 and Node2 each serve a different list: assignees,
 * review requests and reviews.
 */
public object PullRequestImpl_ResponseAdapter {
  /**
   * Adapter for the top-level fragment model. It accepts fields in whatever order the JSON gives
   * them and checks the required ones only after the whole object has been consumed.
   */
  public object PullRequest : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest> {
    /**
     * The index of each name here is the case number in fromJson's when. Reordering or inserting a
     * name without renumbering the cases would route values to the wrong field; for example
     * "state" is index 7 and must stay paired with PullRequestState_ResponseAdapter.
     */
    private val RESPONSE_NAMES: List<String> = listOf(
      "id",
      "number",
      "title",
      "body",
      "updatedAt",
      "isDraft",
      "url",
      "state",
      "viewerDidAuthor",
      "baseRefName",
      "baseRefOid",
      "headRefName",
      "headRefOid",
      "author",
      "baseRepository",
      "headRepository",
      "assignees",
      "reviewRequests",
      "reviews",
      "repository",
    )

    /**
     * Collects each field into a nullable local, then calls missingField for each required field
     * that stayed null and builds the model. A key that appears twice keeps its last value, since
     * each case simply reassigns.
     */
    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest {
      // Every local starts null, so the checks after the loop can tell which fields never arrived.
      var _id: String? = null
      var _number: Int? = null
      var _title: String? = null
      var _body: String? = null
      // updatedAt, url and the two ref oids are read with AnyAdapter. They hold whatever plain
      // value AnyAdapter yields for the JSON, such as a String for a JSON string, rather than a
      // typed custom scalar.
      var _updatedAt: Any? = null
      var _isDraft: Boolean? = null
      var _url: Any? = null
      var _state: PullRequestState? = null
      var _viewerDidAuthor: Boolean? = null
      var _baseRefName: String? = null
      var _baseRefOid: Any? = null
      var _headRefName: String? = null
      var _headRefOid: Any? = null
      var _author: com.miratra.norterex.graphql.github.fragment.PullRequest.Author? = null
      var _baseRepository: com.miratra.norterex.graphql.github.fragment.PullRequest.BaseRepository? =
          null
      var _headRepository: com.miratra.norterex.graphql.github.fragment.PullRequest.HeadRepository?
          = null
      var _assignees: com.miratra.norterex.graphql.github.fragment.PullRequest.Assignees? = null
      var _reviewRequests: com.miratra.norterex.graphql.github.fragment.PullRequest.ReviewRequests?
          = null
      var _reviews: com.miratra.norterex.graphql.github.fragment.PullRequest.Reviews? = null
      var _repository: com.miratra.norterex.graphql.github.fragment.PullRequest.Repository? = null
      // The loop ends when selectName returns an index that no case handles. For example, the JSON
      // {"id":"a","number":3} sets _id and _number and leaves every other local null.
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
          1 -> _number = IntAdapter.fromJson(reader, customScalarAdapters)
          2 -> _title = StringAdapter.fromJson(reader, customScalarAdapters)
          3 -> _body = StringAdapter.fromJson(reader, customScalarAdapters)
          4 -> _updatedAt = AnyAdapter.fromJson(reader, customScalarAdapters)
          5 -> _isDraft = BooleanAdapter.fromJson(reader, customScalarAdapters)
          6 -> _url = AnyAdapter.fromJson(reader, customScalarAdapters)
          // The enum is decoded by its own generated adapter rather than by a plain string
          // adapter.
          7 -> _state = PullRequestState_ResponseAdapter.fromJson(reader, customScalarAdapters)
          8 -> _viewerDidAuthor = BooleanAdapter.fromJson(reader, customScalarAdapters)
          9 -> _baseRefName = StringAdapter.fromJson(reader, customScalarAdapters)
          10 -> _baseRefOid = AnyAdapter.fromJson(reader, customScalarAdapters)
          11 -> _headRefName = StringAdapter.fromJson(reader, customScalarAdapters)
          12 -> _headRefOid = AnyAdapter.fromJson(reader, customScalarAdapters)
          // author, baseRepository and headRepository accept JSON null. obj(true) buffers the
          // object because their adapters rewind the reader so that a fragment adapter can reread
          // it.
          13 -> _author = Author.obj(true).nullable().fromJson(reader, customScalarAdapters)
          14 -> _baseRepository =
              BaseRepository.obj(true).nullable().fromJson(reader, customScalarAdapters)
          15 -> _headRepository =
              HeadRepository.obj(true).nullable().fromJson(reader, customScalarAdapters)
          // Unlike reviewRequests and reviews below, assignees has no nullable() wrapper, and it
          // is also checked as required after the loop.
          16 -> _assignees = Assignees.obj().fromJson(reader, customScalarAdapters)
          17 -> _reviewRequests =
              ReviewRequests.obj().nullable().fromJson(reader, customScalarAdapters)
          18 -> _reviews = Reviews.obj().nullable().fromJson(reader, customScalarAdapters)
          // repository is required and buffered, which the rewind in Repository.fromJson depends
          // on.
          19 -> _repository = Repository.obj(true).fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // missingField throws rather than returning, so after each check the local is known to be
      // non-null. If several fields are missing, the error names the first one in this checking
      // order, and the later checks never run.
      val id = _id
      if (id == null) {
        missingField(reader, "id")
      }

      val number = _number
      if (number == null) {
        missingField(reader, "number")
      }

      val title = _title
      if (title == null) {
        missingField(reader, "title")
      }

      val body = _body
      if (body == null) {
        missingField(reader, "body")
      }

      val updatedAt = _updatedAt
      if (updatedAt == null) {
        missingField(reader, "updatedAt")
      }

      val isDraft = _isDraft
      if (isDraft == null) {
        missingField(reader, "isDraft")
      }

      val url = _url
      if (url == null) {
        missingField(reader, "url")
      }

      val state = _state
      if (state == null) {
        missingField(reader, "state")
      }

      val viewerDidAuthor = _viewerDidAuthor
      if (viewerDidAuthor == null) {
        missingField(reader, "viewerDidAuthor")
      }

      val baseRefName = _baseRefName
      if (baseRefName == null) {
        missingField(reader, "baseRefName")
      }

      val baseRefOid = _baseRefOid
      if (baseRefOid == null) {
        missingField(reader, "baseRefOid")
      }

      val headRefName = _headRefName
      if (headRefName == null) {
        missingField(reader, "headRefName")
      }

      val headRefOid = _headRefOid
      if (headRefOid == null) {
        missingField(reader, "headRefOid")
      }

      // author, baseRepository and headRepository have no check, so an absent key and a JSON null
      // both leave them null.
      val author = _author
      val baseRepository = _baseRepository
      val headRepository = _headRepository
      // assignees is required here, even though its own nodes list may be null or absent.
      val assignees = _assignees
      if (assignees == null) {
        missingField(reader, "assignees")
      }

      val reviewRequests = _reviewRequests
      val reviews = _reviews
      // reviewRequests and reviews stay optional, like author; repository is the last required
      // field.
      val repository = _repository
      if (repository == null) {
        missingField(reader, "repository")
      }

      // Fields are passed by name, so the argument order need not match the order in which they
      // were read.
      return com.miratra.norterex.graphql.github.fragment.PullRequest(
        id = id,
        number = number,
        title = title,
        body = body,
        updatedAt = updatedAt,
        isDraft = isDraft,
        url = url,
        state = state,
        viewerDidAuthor = viewerDidAuthor,
        baseRefName = baseRefName,
        baseRefOid = baseRefOid,
        headRefName = headRefName,
        headRefOid = headRefOid,
        author = author,
        baseRepository = baseRepository,
        headRepository = headRepository,
        assignees = assignees,
        reviewRequests = reviewRequests,
        reviews = reviews,
        repository = repository
      )
    }

    /**
     * Writes only name/value pairs, so the caller must already have begun the enclosing object and
     * must end it afterward. The obj() wrappers used below do this for the nested objects.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest,
    ) {
      writer.name("id")
      StringAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("number")
      IntAdapter.toJson(writer, customScalarAdapters, value.number)
      writer.name("title")
      StringAdapter.toJson(writer, customScalarAdapters, value.title)
      writer.name("body")
      StringAdapter.toJson(writer, customScalarAdapters, value.body)
      writer.name("updatedAt")
      AnyAdapter.toJson(writer, customScalarAdapters, value.updatedAt)
      writer.name("isDraft")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.isDraft)
      writer.name("url")
      AnyAdapter.toJson(writer, customScalarAdapters, value.url)
      writer.name("state")
      PullRequestState_ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
      writer.name("viewerDidAuthor")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.viewerDidAuthor)
      writer.name("baseRefName")
      StringAdapter.toJson(writer, customScalarAdapters, value.baseRefName)
      writer.name("baseRefOid")
      AnyAdapter.toJson(writer, customScalarAdapters, value.baseRefOid)
      writer.name("headRefName")
      StringAdapter.toJson(writer, customScalarAdapters, value.headRefName)
      writer.name("headRefOid")
      AnyAdapter.toJson(writer, customScalarAdapters, value.headRefOid)
      // A nullable-wrapped adapter writes JSON null for a null value instead of calling the object
      // adapter.
      writer.name("author")
      Author.obj(true).nullable().toJson(writer, customScalarAdapters, value.author)
      writer.name("baseRepository")
      BaseRepository.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.baseRepository)
      writer.name("headRepository")
      HeadRepository.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.headRepository)
      // assignees has no nullable() wrapper here, matching fromJson, so its value is written as an
      // object.
      writer.name("assignees")
      Assignees.obj().toJson(writer, customScalarAdapters, value.assignees)
      writer.name("reviewRequests")
      ReviewRequests.obj().nullable().toJson(writer, customScalarAdapters,
          value.reviewRequests)
      writer.name("reviews")
      Reviews.obj().nullable().toJson(writer, customScalarAdapters, value.reviews)
      writer.name("repository")
      Repository.obj(true).toJson(writer, customScalarAdapters, value.repository)
    }
  }

  /**
   * Reads only __typename itself and leaves every other author field to the PullRequestAuthor
   * fragment adapter, which rereads the same object from its start.
   */
  public object Author : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.Author> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.Author {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // rewind moves the reader back to the start of this object. It needs the buffered reader
      // that obj(true) provides in PullRequest.fromJson.
      reader.rewind()
      // The fragment parse runs before the __typename check, so a missing __typename is reported
      // only after the fragment adapter has read the object.
      val _pullRequestAuthor =
          PullRequestAuthorImpl_ResponseAdapter.PullRequestAuthor.fromJson(reader,
          customScalarAdapters)
      // __typename is required; missingField throws when it was absent.
      val __typename0 = __typename
      if (__typename0 == null) {
        missingField(reader, "__typename")
      }

      return com.miratra.norterex.graphql.github.fragment.PullRequest.Author(
        __typename = __typename0,
        pullRequestAuthor = _pullRequestAuthor
      )
    }

    /**
     * Writes __typename, then lets the fragment adapter add its own fields into the same object.
     * The model's two parts end up flattened into one JSON object, matching how fromJson read
     * them.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.Author,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PullRequestAuthorImpl_ResponseAdapter.PullRequestAuthor.toJson(writer, customScalarAdapters,
          value.pullRequestAuthor)
    }
  }

  /**
   * Follows the same pattern as Author: __typename is read here, and the rest of the object goes
   * to the PullRequestRepository fragment adapter.
   */
  public object BaseRepository :
      Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.BaseRepository> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.BaseRepository {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Depends on the buffered reader that BaseRepository.obj(true) supplies in
      // PullRequest.fromJson.
      reader.rewind()
      val _pullRequestRepository =
          PullRequestRepositoryImpl_ResponseAdapter.PullRequestRepository.fromJson(reader,
          customScalarAdapters)
      val __typename0 = __typename
      if (__typename0 == null) {
        missingField(reader, "__typename")
      }

      return com.miratra.norterex.graphql.github.fragment.PullRequest.BaseRepository(
        __typename = __typename0,
        pullRequestRepository = _pullRequestRepository
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.BaseRepository,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Fragment fields are written after __typename, into the object the caller opened.
      PullRequestRepositoryImpl_ResponseAdapter.PullRequestRepository.toJson(writer,
          customScalarAdapters, value.pullRequestRepository)
    }
  }

  /**
   * Behaves the same as BaseRepository; only the model type it builds differs.
   */
  public object HeadRepository :
      Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.HeadRepository> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.HeadRepository {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Like BaseRepository, this relies on the obj(true) buffering supplied by
      // PullRequest.fromJson.
      reader.rewind()
      val _pullRequestRepository =
          PullRequestRepositoryImpl_ResponseAdapter.PullRequestRepository.fromJson(reader,
          customScalarAdapters)
      val __typename0 = __typename
      if (__typename0 == null) {
        missingField(reader, "__typename")
      }

      return com.miratra.norterex.graphql.github.fragment.PullRequest.HeadRepository(
        __typename = __typename0,
        pullRequestRepository = _pullRequestRepository
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.HeadRepository,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PullRequestRepositoryImpl_ResponseAdapter.PullRequestRepository.toJson(writer,
          customScalarAdapters, value.pullRequestRepository)
    }
  }

  /**
   * Wraps the assignee list. If the nodes key is absent or null, nodes stays null and no error is
   * raised, because nothing here calls missingField.
   */
  public object Assignees : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.Assignees> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "nodes",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.Assignees {
      var _nodes:
          List<com.miratra.norterex.graphql.github.fragment.PullRequest.Node?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The chain reads from the inside out: each element is a buffered Node object, each
          // element may be null, and the whole list may be null. For example, [null,
          // {"__typename":"User",...}] gives a two-entry list whose first entry is null.
          0 -> _nodes = Node.obj(true).nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequest.Assignees(
        nodes = _nodes
      )
    }

    /**
     * Uses the same wrapper chain, so null entries and a null list are written back as JSON null.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.Assignees,
    ) {
      writer.name("nodes")
      Node.obj(true).nullable().list().nullable().toJson(writer,
          customScalarAdapters, value.nodes)
    }
  }

  /**
   * Each assignee keeps its __typename and a User fragment model parsed from the same object.
   */
  public object Node : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.Node> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.Node {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Rewinds so the User fragment adapter sees the whole object, including __typename. This
      // depends on Assignees reading its elements through obj(true).
      reader.rewind()
      // Unlike RequestedReviewer, this adapter parses the User fragment with no type check,
      // whatever __typename says.
      val _user = UserImpl_ResponseAdapter.User.fromJson(reader, customScalarAdapters)
      val __typename0 = __typename
      if (__typename0 == null) {
        missingField(reader, "__typename")
      }

      return com.miratra.norterex.graphql.github.fragment.PullRequest.Node(
        __typename = __typename0,
        user = _user
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.Node,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      UserImpl_ResponseAdapter.User.toJson(writer, customScalarAdapters, value.user)
    }
  }

  /**
   * Has the same shape as Assignees, but reads its elements through Node1.obj() without buffering.
   * Node1 itself never rewinds; the buffering is applied one level down, on requestedReviewer.
   */
  public object ReviewRequests :
      Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.ReviewRequests> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "nodes",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.ReviewRequests {
      var _nodes:
          List<com.miratra.norterex.graphql.github.fragment.PullRequest.Node1?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _nodes = Node1.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequest.ReviewRequests(
        nodes = _nodes
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.ReviewRequests,
    ) {
      writer.name("nodes")
      Node1.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.nodes)
    }
  }

  /**
   * Holds one review request. Its only field, requestedReviewer, may be absent or null and is
   * never checked.
   */
  public object Node1 : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.Node1> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "requestedReviewer",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.Node1 {
      var _requestedReviewer:
          com.miratra.norterex.graphql.github.fragment.PullRequest.RequestedReviewer? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // obj(true) buffers the reviewer object because RequestedReviewer may rewind to parse
          // the User fragment.
          0 -> _requestedReviewer = RequestedReviewer.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequest.Node1(
        requestedReviewer = _requestedReviewer
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.Node1,
    ) {
      writer.name("requestedReviewer")
      RequestedReviewer.obj(true).nullable().toJson(writer, customScalarAdapters,
          value.requestedReviewer)
    }
  }

  /**
   * Unlike the other __typename adapters, this one parses the User fragment only when a type
   * condition holds, so user is null for reviewers of other types.
   */
  public object RequestedReviewer :
      Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.RequestedReviewer> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.RequestedReviewer {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // checkNotNull throws IllegalStateException with this message when __typename never
      // appeared, and it does so before any fragment parsing. The other adapters here use
      // missingField instead and check only after parsing.
      checkNotNull(__typename) {
        "__typename was not found"
      }
      // Stays null unless the type check below passes.
      var _user: User? = null
      // evaluate decides whether __typename satisfies the possible type "User", and it also
      // receives the false variables and deferred fragment identifiers held in
      // customScalarAdapters.
      if (possibleTypes("User").evaluate(customScalarAdapters.falseVariables, __typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
        reader.rewind()
        // Rewinding happens only inside this branch, so a reviewer that fails the check is not
        // reread.
        _user = UserImpl_ResponseAdapter.User.fromJson(reader, customScalarAdapters)
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequest.RequestedReviewer(
        __typename = __typename,
        user = _user
      )
    }

    /**
     * Writes __typename and, only when a User model is present, the User fragment fields into the
     * same object. A reviewer without a User model is written as just its __typename.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.RequestedReviewer,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      if (value.user != null) {
        UserImpl_ResponseAdapter.User.toJson(writer, customScalarAdapters, value.user)
      }
    }
  }

  /**
   * Has the same shape as ReviewRequests; its elements are read unbuffered because Node2 has no
   * rewind.
   */
  public object Reviews : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.Reviews> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "nodes",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.Reviews {
      var _nodes: List<com.miratra.norterex.graphql.github.fragment.PullRequest.Node2?>? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          // The element may be null and so may the whole list; an absent nodes key also leaves
          // nodes null.
          0 -> _nodes = Node2.obj().nullable().list().nullable().fromJson(reader,
              customScalarAdapters)
          else -> break
        }
      }
      return com.miratra.norterex.graphql.github.fragment.PullRequest.Reviews(
        nodes = _nodes
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.Reviews,
    ) {
      writer.name("nodes")
      Node2.obj().nullable().list().nullable().toJson(writer, customScalarAdapters,
          value.nodes)
    }
  }

  /**
   * Reads each review's state and viewerDidAuthor directly, with no __typename and no fragment,
   * and requires both fields.
   */
  public object Node2 : Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.Node2> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "state",
      "viewerDidAuthor",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.Node2 {
      var _state: PullRequestReviewState? = null
      var _viewerDidAuthor: Boolean? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> _state =
              PullRequestReviewState_ResponseAdapter.fromJson(reader, customScalarAdapters)
          1 -> _viewerDidAuthor = BooleanAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // If both fields are missing, the error names state, because it is checked first.
      val state = _state
      if (state == null) {
        missingField(reader, "state")
      }

      val viewerDidAuthor = _viewerDidAuthor
      if (viewerDidAuthor == null) {
        missingField(reader, "viewerDidAuthor")
      }

      return com.miratra.norterex.graphql.github.fragment.PullRequest.Node2(
        state = state,
        viewerDidAuthor = viewerDidAuthor
      )
    }

    /**
     * Writes both fields in RESPONSE_NAMES order, so a parsed review serializes back to the same
     * two keys.
     */
    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.Node2,
    ) {
      writer.name("state")
      PullRequestReviewState_ResponseAdapter.toJson(writer, customScalarAdapters, value.state)
      writer.name("viewerDidAuthor")
      BooleanAdapter.toJson(writer, customScalarAdapters, value.viewerDidAuthor)
    }
  }

  /**
   * Follows the same pattern as BaseRepository and is used for the required repository field.
   */
  public object Repository :
      Adapter<com.miratra.norterex.graphql.github.fragment.PullRequest.Repository> {
    private val RESPONSE_NAMES: List<String> = listOf(
      "__typename",
    )

    public override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
        com.miratra.norterex.graphql.github.fragment.PullRequest.Repository {
      var __typename: String? = null
      while (true) {
        when (reader.selectName(RESPONSE_NAMES)) {
          0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Needs the buffered reader from Repository.obj(true) in PullRequest.fromJson.
      reader.rewind()
      val _pullRequestRepository =
          PullRequestRepositoryImpl_ResponseAdapter.PullRequestRepository.fromJson(reader,
          customScalarAdapters)
      val __typename0 = __typename
      if (__typename0 == null) {
        missingField(reader, "__typename")
      }

      return com.miratra.norterex.graphql.github.fragment.PullRequest.Repository(
        __typename = __typename0,
        pullRequestRepository = _pullRequestRepository
      )
    }

    public override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      `value`: com.miratra.norterex.graphql.github.fragment.PullRequest.Repository,
    ) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      PullRequestRepositoryImpl_ResponseAdapter.PullRequestRepository.toJson(writer,
          customScalarAdapters, value.pullRequestRepository)
    }
  }
}
