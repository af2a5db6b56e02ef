package norterex;

/** The features a licence unlocks. */
public interface FeatureSet {
}
