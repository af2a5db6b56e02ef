/*
 * Serves as the blame provider for one BlameSession. load records the repository name and builds a
 * commit graph for the requested file. generate computes the commit order, caches it, builds and
 * applies a BlameGraph, and fills in commit data for the first lines. All of this goes through the
 * enclosing session, whose graph cache, incomplete flag, blame sink and request it reads or
 * updates; apply is the step that caches a finished graph and passes it on to the sink.
 */
package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class BlameLoader implements BlameProvider
{
	final CancelToken repo;
    final BlameSession outer;

    BlameLoader(BlameSession outer, CancelToken repo)
	{
		this.outer = outer;
		this.repo = repo;
	}
	
	@Override
    public @NotNull BlameResult load(CommitSource source) throws GitException
	{
		ConfigReader config = source.getConfig();
        // The name is keyed by the session repository's location, the same key generate later uses
        // for the log graph.
        outer.graphCache.putRepoName(outer.repo.getLocation(), config.getRepoName());

		CommitGraph graph = BlameFile.generate(config, outer.request.getFile());
        return new BlameResult(graph, outer.request.getRevision(), outer.request.getEncoding(), outer.request.getSettings());
	}
	
	@Override
	public BlameGraph generate(
            BlameDataSource blameDataSource, ObjectId fileCommitId,
			Map refs, CommitBlameGraph attach, int attachType, int attachPos, @NotNull ProgressMonitor pm) 
		throws CancelledException
	{
		long dt = System.currentTimeMillis();

        FileLocation cache = outer.repo.getLocation();
		
		BlameGraphData blameGraphData = CommitOrder.generate(blameDataSource,
                fileCommitId, outer.repo, refs, null, pm);

        CommitOrder order = blameGraphData.getOrder();
        BlameGraphState state = blameGraphData.getState();
        // Any state other than COMPLETE marks the whole session incomplete.
        outer.incomplete = state != BlameGraphState.COMPLETE;

        BlameSession.LOGGER.info("Blame generation log graph took " + (System.currentTimeMillis() - dt) + "ms");
		
		outer.graphCache.putLogGraph(cache, order);

		dt = System.currentTimeMillis();
		
		BlameGraph blameGraph = BlameGraph.create(refs,
                attach.getRootPosition(), blameGraphData.getBlame(), blameGraphData.getLines(), blameGraphData.getNodes());

        BlameSession.LOGGER.info("Blame generation blame graph took " + (System.currentTimeMillis() - dt) + "ms");
		
		// This runs only after the log graph is cached, so a cancellation inside apply still
		// leaves the commit order cached.
		apply(attach, blameGraph, attachType, attachPos);
		
		// populate the commits of at most 1000 lines
		dt = System.currentTimeMillis();
		
        ConfigReader reader = pm.getContext().getConfig();
		int count = 1000;
		
		for(BlameLine line : (List<BlameLine>) order.getLines())
		{
			line.setCommit(reader.findCommit(line.getId()));

			// The pre-decrement ends the loop right after the 1000th line: count drops from 1000
			// to 999 on the first line and reaches 0 on the thousandth.
			if(--count <= 0)
				break;
		}

        BlameSession.LOGGER.info("Blame population log commits took " + (System.currentTimeMillis() - dt) + "ms");
		
		return blameGraph;
	}
	
	@Override
	public void apply(CommitBlameGraph graph, BlameGraph blameGraph,
			int attachType, int attachPos) 
		throws CancelledException
	{
		CancelledException.check(this.repo);
		
		outer.graphCache.putBlameGraph(graph, blameGraph);

        outer.blameSink.apply(graph, blameGraph, attachType, attachPos, outer.options, true);
	}
	
	@Override
	public void report(String changes)
	{
        outer.blameSink.report(changes);
	}
}
