package norterex;

/** In which order a walk of a model's directories visits them. */
public enum VisitOrder {
    /** A directory before the ones in it. */
    preOrder,
    /** A directory after the ones in it. */
    postOrder
}
