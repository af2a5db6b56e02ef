package norterex;

/** An action a view offers in its tool bar or menus, e.g. to invoke an external tool on the selection. */
public interface ToolAction {
}
