package norterex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GitFlowConfigTest {

    @TempDir
    Path tmp;

    @Test
    void warnsOnlyOnTheGitFlowMasterBranchOfTheRepositoryConfig() throws Exception {
        final GitRepo repo = new GitRepo(tmp.resolve("repo"));
        repo.write("a.txt", "a\n");
        repo.commit("first");
        // git-flow's settings: main as its master branch, develop, and the branch prefixes,
        // written to this repository's config.
        for (String[] entry : new String[][]{{"branch.master", "main"}, {"branch.develop", "develop"}, {"prefix.feature", "feature/"},
                                              {"prefix.release", "release/"}, {"prefix.hotfix", "hotfix/"}, {"prefix.support", "support/"}}) {
            repo.git("config", "gitflow." + entry[0], entry[1]);
        }
        final CommitMessageEditor handle = repo.context().getRepoHandle();

        // On main, the git-flow master branch, committing is warned about; on develop it is not. A
        // provider is created for each check.
        assertNotNull(GitFlowConfig.getDirectMasterWarning(CommentCharProvider.create(repo.dir, handle, null, null), "committing"));
        repo.git("checkout", "-q", "-b", "develop");
        assertNull(GitFlowConfig.getDirectMasterWarning(CommentCharProvider.create(repo.dir, handle, null, null), "committing"));
    }
}
