package norterex;

/** The side a comparison starts from: the local state ({@link #LOCAL}) or a commit. */
public interface CompareSide {
    /**
     * One shared instance, told apart from commit sides by identity; toString only names it.
     */
    CompareSide LOCAL = new CompareSide() {
        @Override
        public String toString() {
            return "LOCAL";
        }
    };
}
