package norterex;

/** The view an action is asked about: its selection and state. */
public interface ViewContext {
}
