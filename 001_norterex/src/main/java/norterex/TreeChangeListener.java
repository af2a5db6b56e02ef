package norterex;

public interface TreeChangeListener extends ProgressListener {

	void onChange(TreeChange change);

}
