/*
 * Lists every repository reachable with one account on a Stash-type server: first the root
 * repositories, then the repositories of each project in the order getProjects returns them. The
 * transport comes from the hosting provider and is reused across calls, while config and session
 * are rebuilt on every listing.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class BitbucketServerRepositoryLister implements Session {
  final Transport transport;
  final DialogResultHandler handler;
  final BitbucketServerHosting hosting;
  /**
   * Null until the first listRepositories call; getName reads it.
   */
  private StashConfig config;

  BitbucketServerRepositoryLister(BitbucketServerHosting hosting, Transport transport, DialogResultHandler handler) {
    this.hosting = hosting;
    this.transport = transport;
    this.handler = handler;
  }

  @Override
  public String getName() {
    ApiUrl apiUrl = this.config != null ? this.config.getServerUrl() : null;
    // Before any listing, or when the config has no server URL, the name is "<unknown>".
    return apiUrl != null ? LineSplitter.normalize(apiUrl.toUrlString(false)) : "<unknown>";
  }

  public RepositoryList listRepositories(@NotNull StashState repository) throws GitException {
    this.config = StashConfigFactory.create(repository, this.hosting.repositoryFactory);
    StashSession session = new StashSession(this.config, Check.notNull(repository.getAccount()), Check.notNull(repository.getPrimaryListeners().getPassword()), this.transport, this.hosting.runner, this.handler);
    StashLister lister = new StashLister(session);
    List repos = new ArrayList();
    repos.addAll(lister.listRootRepositories());
    Iterator iterator = lister.getProjects().iterator();

    while (iterator.hasNext()) {
      StashProject project = (StashProject) iterator.next();
      // Each project's results are appended as they come, with no removal of duplicates.
      repos.addAll(lister.listRepositories(project));
    }

    return new RepositoryList(repos);
  }

  @Override
  public RepositoryList listRepositories(@NotNull EditableSite state) throws GitException {
    return listRepositories((StashState) state);
  }
}
