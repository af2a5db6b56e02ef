/*
 * Exposes GitHub GraphQL reads and writes as suspend functions built on the query and mutation
 * helpers of SgGraphQLClientBase. Each method builds one generated operation object from its
 * arguments, passes it with a selector lambda that picks the relevant part of the response data,
 * and then reads a fragment or field from what the selector returned. Nullable cursor and text
 * arguments are wrapped as Apollo Optional values, so a null becomes an absent variable rather
 * than an explicit null. Paged reads return the page object so callers can pass its cursor into
 * the next call. Connection, proxy, TLS and logging settings go only to the base class.
 */
package com.miratra.norterex.graphql.github

import com.apollographql.apollo.api.Optional
import com.miratra.norterex.graphql.SgGraphQLClientBase
import com.miratra.norterex.graphql.github.fragment.IssueComment
import com.miratra.norterex.graphql.github.fragment.PullRequest
import com.miratra.norterex.graphql.github.fragment.PullRequestReviewComment
import com.miratra.norterex.graphql.github.fragment.RepositoryResult
import com.miratra.norterex.graphql.github.fragment.User
import com.miratra.norterex.graphql.github.type.PullRequestMergeMethod
import com.miratra.norterex.graphql.github.type.PullRequestReviewEvent
import com.miratra.norterex.graphql.github.type.PullRequestReviewState

import java.util.function.Consumer

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * The constructor does no work of its own: all eleven arguments are forwarded to
 * SgGraphQLClientBase in the same order.
 */
class SgGitHubClient(
  graphQLUrl: String,
  token: String,
  log: (String)->Unit,
  proxy: String?,
  proxyPort: Int?,
  proxyUser: String?,
  proxyPass: String?,
  jsonLoggingPath: String?,
  sslContext: SSLContext?,
  trustManager: X509TrustManager?,
  hostnameVerifier: HostnameVerifier?
) : SgGraphQLClientBase(
  graphQLUrl,
  token,
  log,
  proxy,
  proxyPort,
  proxyUser,
  proxyPass,
  jsonLoggingPath,
  sslContext,
  trustManager,
  hostnameVerifier
) {

  /**
   * The identity selector returns the whole response, and the viewer's User fragment is read from
   * it afterwards.
   */
  suspend fun readViewer(): User = query(ReadViewerQuery(), null) { data -> data }.viewer.user

  suspend fun getUserLogin(): String = query(UserLoginQuery(), null) { data -> data }.viewer.login

  /**
   * The cursor follows Apollo's Optional rule used throughout this class: null gives
   * Optional.absent(), so the variable is left out and the first page is requested, while "abc"
   * gives Optional.present("abc") and continues after that cursor.
   */
  suspend fun getIssues(user: String, project: String, pageSize: Int, cursor: String?): IssuesQuery.Issues =
    query(IssuesQuery(user, project, pageSize, if (cursor == null) Optional.absent() else Optional.present(cursor)), null) { data -> data.repository }.issues

  suspend fun getRepositoryInfo(owner: String, repo: String): RepositoryResult =
    query(RepositoryInfoQuery(owner, repo), null) { data -> data.repository }.repositoryResult

  /**
   * Each of the four repository lists has its own include flag, cursor and page size, and all of
   * them go into one request. For example, cursorTop = null and cursor1 = "x" send the first as
   * absent and the second as present("x").
   */
  suspend fun getRepositories(
    includeTopRepositories: Boolean,
    includeRepo1: Boolean,
    includeRepo2: Boolean,
    includeStarredRepositories: Boolean,
    cursorTop: String?,
    cursor1: String?,
    cursor2: String?,
    cursorStarred: String?,
    pageSizeTopRepositories: Int,
    pageSizeRepo1: Int,
    pageSizeRepo2: Int,
    pageSizeStarredRepositories: Int,
    warningConsumer: Consumer<String>?
  ): RepositoriesQuery.Viewer =
    query(
      RepositoriesQuery(
        includeTopRepositories,
        includeRepo1,
        includeRepo2,
        includeStarredRepositories,
        if (cursorTop == null) Optional.absent() else Optional.present(cursorTop),
        if (cursor1 == null) Optional.absent() else Optional.present(cursor1),
        if (cursor2 == null) Optional.absent() else Optional.present(cursor2),
        if (cursorStarred == null) Optional.absent() else Optional.present(cursorStarred),
        pageSizeTopRepositories,
        pageSizeRepo1,
        pageSizeRepo2,
        pageSizeStarredRepositories
      ),
      warningConsumer
    ) { data -> data }.viewer

  suspend fun searchPullRequests(query: String, pageSize: Int, cursor: String?): SearchPullRequestsQuery.Search =
    query(SearchPullRequestsQuery(query, pageSize, if (cursor == null) Optional.absent() else Optional.present(cursor)), null) { data -> data }.search

  /**
   * The selector reaches the payload's pull request, and the PullRequest fragment is then read
   * from that object.
   */
  suspend fun closePullRequest(pullRequestId: String, pageSize: Int): PullRequest =
    mutation(ClosePullRequestMutation(pullRequestId, pageSize), null) { data -> data.getClosePullRequest()?.getPullRequest() }.getPullRequest()

  suspend fun readPullRequestComments(ids: List<String>, pageSize: Int): List<ReadPullRequestCommentsQuery.Node?> =
    query(ReadPullRequestCommentsQuery(ids, pageSize), null) { data -> data }.nodes

  /**
   * Comments and reviews each have their own cursor. For example, afterComments = "c2" with
   * afterReviews = null continues the comments after c2 but asks for the reviews from their start.
   */
  suspend fun readPagedPullRequestComments(id: String, pageSize: Int, afterComments: String?, afterReviews: String?): ReadPagedPullRequestCommentsQuery.Node =
    query(ReadPagedPullRequestCommentsQuery(id, pageSize, if (afterComments == null) Optional.absent() else Optional.present(afterComments), if (afterReviews == null) Optional.absent() else Optional.present(afterReviews)), null) { data -> data.node }

  suspend fun updateIssueComment(id: String, body: String): IssueComment =
    mutation(UpdateIssueCommentMutation(id, body), null) { data -> data.updateIssueComment?.issueComment }.issueComment

  suspend fun updatePullRequestReviewComment(id: String, body: String): PullRequestReviewComment =
    mutation(UpdatePullRequestReviewCommentMutation(id, body), null) { data -> data.updatePullRequestReviewComment?.pullRequestReviewComment }.pullRequestReviewComment

  /**
   * The response is selected and then dropped, so the caller gets Unit and no data about the
   * deleted comment.
   */
  suspend fun deleteIssueComment(id: String) {
    mutation(DeleteIssueCommentMutation(id), null) { data -> data }
  }

  suspend fun deletePullRequestReviewComment(id: String) {
    mutation(DeletePullRequestReviewCommentMutation(id), null) { data -> data }
  }

  suspend fun createPullRequest(baseRefName: String, headRefName: String, title: String, repositoryId: String, body: String, draft: Boolean, pageSize: Int): PullRequest =
    mutation(
      CreatePullRequestMutation(
        baseRefName,
        headRefName,
        title,
        repositoryId,
        body,
        draft,
        pageSize
      ),
      null
    ) { data -> data.getCreatePullRequest()?.getPullRequest() }.getPullRequest()

  /**
   * The node is looked up by id, and only its id string is returned.
   */
  suspend fun checkNode(id: String): String = query(CheckNodeQuery(id), null) { data -> data.node }.id

  /**
   * This is the only method whose return type is nullable: the selector's nullable pull request
   * fragment is returned as it is, with no member read afterwards.
   */
  suspend fun readPullRequest(id: String, pageSize: Int): PullRequest? = query(ReadPullRequestQuery(id, pageSize), null) { data -> data.node?.pullRequest }

  /**
   * The state argument is sent as the review event. The result goes from the new review to its
   * pull request and then to that object's PullRequest fragment, so the caller gets the pull
   * request, not the review.
   */
  suspend fun approvePullRequest(id: String, commitId: String, state: PullRequestReviewEvent, pageSize: Int): PullRequest =
    mutation(ApprovePullRequestMutation(id, commitId, state, pageSize), null) { data -> data.addPullRequestReview?.pullRequestReview }.pullRequest.pullRequest

  /**
   * A null commitBody is sent as an absent variable, so no body value goes with the merge request.
   */
  suspend fun mergePullRequest(id: String, mergeMethod: PullRequestMergeMethod, commitHeadline: String, commitBody: String?, pageSize: Int): PullRequest =
    mutation(MergePullRequestMutation(id, mergeMethod, commitHeadline, if (commitBody == null) Optional.absent() else Optional.present(commitBody), pageSize), null) { data -> data.mergePullRequest?.pullRequest }.pullRequest

  suspend fun addPullRequestReviewComment(id: String, path: String, position: Int, body: String): PullRequestReviewComment =
    mutation(AddPullRequestReviewCommentMutation(id, path, position, body), null) { data -> data.addPullRequestReviewComment?.comment }.pullRequestReviewComment

  /**
   * Only the state of the submitted review is returned.
   */
  suspend fun submitPullRequestReview(event: PullRequestReviewEvent, id: String): PullRequestReviewState =
    mutation(SubmitPullRequestReviewMutation(event, id), null) { data -> data.submitPullRequestReview?.pullRequestReview }.state

  suspend fun readPullRequestLineComment(id: String): PullRequestReviewComment =
    query(ReadPullRequestLineCommentQuery(id), null) { data -> data.node?.onPullRequestReviewComment }.pullRequestReviewComment

  /**
   * The new comment is reached through the payload's comment edge before the IssueComment fragment
   * is read.
   */
  suspend fun addPullRequestIssueComment(id: String, body: String): IssueComment =
    mutation(AddPullRequestIssueCommentMutation(id, body), null) { data -> data.addComment?.commentEdge?.node }.issueComment

  /**
   * Each collaborator node maps to its User fragment, and a null node stays null. For example,
   * nodes [a, null] give [a.user, null], so the list has the same length as the nodes.
   */
  suspend fun readRepositoryCollaborators(owner: String, name: String): List<User?> =
    query(ReadRepositoryCollaboratorsQuery(owner, name), null) { data -> data.repository?.collaborators?.nodes }.map { it?.user }

  suspend fun readBranchProtections(owner: String, name: String, cursor: String?): ReadBranchProtectionsQuery.Repository =
    query(ReadBranchProtectionsQuery(owner, name, if (cursor == null) Optional.absent() else Optional.present(cursor)), null) { data -> data.repository }

  suspend fun checkOrganizationAccess(login: String): CheckOrganizationAccessQuery.Organization =
    query(CheckOrganizationAccessQuery(login), null) { data -> data.organization }

  /**
   * Only the organization's id string is returned.
   */
  suspend fun isOrganization(login: String): String =
    query(IsOrganizationQuery(login), null) { data -> data.organization }.id

  /**
   * The organizations are paged with afterOrganization. The organizationsRepositoriesPageSize
   * argument sets the page size of each organization's repository list in the same request.
   */
  suspend fun readOrganizationsRepositories(
    organizationsPageSize: Int,
    afterOrganization: String?,
    organizationsRepositoriesPageSize: Int,
    warningConsumer: Consumer<String>?
  ): ReadOrganizationsRepositoriesQuery.Viewer =
    query(
      ReadOrganizationsRepositoriesQuery(
        organizationsPageSize,
        if (afterOrganization == null) Optional.absent() else Optional.present(afterOrganization),
        organizationsRepositoriesPageSize
      ),
      warningConsumer
    ) { data -> data }.viewer

  /**
   * The organization is addressed by node id. When afterOrganizationRepositories is null, the
   * repository list is read from its start.
   */
  suspend fun readOrganizationRepositories(
    id: String,
    organizationsRepositoriesPageSize: Int,
    afterOrganizationRepositories: String?,
    warningConsumer: Consumer<String>?
  ): ReadOrganizationRepositoriesQuery.Node =
    query(
      ReadOrganizationRepositoriesQuery(
        id,
        organizationsRepositoriesPageSize,
        if (afterOrganizationRepositories == null) Optional.absent() else Optional.present(afterOrganizationRepositories)
      ),
      warningConsumer
    ) { data -> data.node }
}
