package norterex;

import java.util.Map;

class OrderComparator extends KeyOrderComparator<RefsTreeNode> {
    final Map indexes;

    final RefsTree source;

    OrderComparator(RefsTree source, Map indexes) {
        this.source = source;
        this.indexes = indexes;
    }

    /**
     * Nodes without an index are ordered after all indexed ones.
     */
    @Override
    protected long orderOf(RefsTreeNode node) {
        // Values in indexes must be Integer or this cast fails.
        Integer order = (Integer)indexes.get(node.key);
        // Example: with indexes for three keys, an unindexed node gets order 3; all unindexed
        // nodes tie with each other.
        return order != null ? order : indexes.size();
    }

}
