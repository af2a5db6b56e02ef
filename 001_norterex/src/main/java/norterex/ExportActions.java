/*
 * Builds a menu bar from five menus: export, diff, compare, status and windows. They are added in
 * that order to one MenuBarBuilder, which is then finished, and global shortcuts are registered
 * against the same ActionMap the menus were filled from. The ActionMap is exposed through
 * getActionContext, and registerAction installs further entries after construction.
 */
package norterex;

public final class ExportActions {

  /**
   * Public action ids shared with other code; the default export id is the entry given an
   * alternative binding in the export menu.
   */
  public static final ActionId defaultExportType = ExportFileAction.ID;
  public static final ActionId htmlExportId = ActionId.of("file-export-html");
  public static final ActionId compareAction = com.miratra.norterex.ActionIds.COMPARE_FILES;

  private final ActionMap actionContext = new ActionMap();
  private final MenuBarBuilder actionRegistry = new MenuBarBuilder();

  public ExportActions(ActionHost host) {
    actionRegistry.addMenu(createExportAction(actionContext, host));
    actionRegistry.addMenu(createDiffAction(actionContext, host));
    actionRegistry.addMenu(createCompareTool(actionContext, host));
    actionRegistry.addMenu(createStatusAction(actionContext, host));
    actionRegistry.addMenu(createWindowsAction(actionContext, host));
    // finish is called only after all five menus are added, and shortcuts are registered after
    // that with the filled ActionMap.
    actionRegistry.finish();

    GlobalShortcuts.register(false, actionContext, host);
  }

  public ActionSource getActionContext() {
    return actionContext;
  }

  public void registerAction(MenuBarTarget id, MenuBarClient action) {
    MenuBarOptions info = new MenuBarOptions();
    // The client fills in the options first, so install receives them already configured, together
    // with the client's listener.
    action.configure(info);

    actionRegistry.install(id, info, action.getListener());
  }

  private MenuBuilder createExportAction(ActionContainer actions, ActionHost host) {
    MenuBuilder menu = new MenuBuilder(MenuLabels.exportMenu());
    menu.addAction(defaultExportType, host, actions).setAlternative(ExportKeyBindings.alternative(), ExportAlternative.alternativeId(), ExportAlternative.alternativeHost());
    menu.addAction(htmlExportId, host, actions);
    menu.addSeparator();
    CommonMenuItems.addFileItems(menu, actions, host);

    return menu;
  }

  private MenuBuilder createDiffAction(ActionContainer actions, ActionHost host) {
    return CompareMenus.createDiffMenu(MenuLabels.diffMenu(), true, actions, host);
  }

  private MenuBuilder createCompareTool(ActionContainer actions, ActionHost host) {
    MenuBuilder menu = new MenuBuilder(MenuLabels.compareMenu());
    // Unlike the other entries, the compare action uses the host from CompareFilesActions instead
    // of the host passed in.
    menu.addAction(compareAction, CompareFilesActions.host(), actions).setAlternative(com.miratra.norterex.CompareKeyBindings.alternative(), CompareFilesActions.alternativeId(), CompareFilesActions.alternativeHost());
    menu.addSeparator();
    CompareMenus.addCompareItems(menu, actions, host);

    return menu;
  }

  private MenuBuilder createStatusAction(ActionContainer actions, ActionHost host) {
    return CompareMenus.createStatusMenu(MenuLabels.statusMenu(), actions, host);
  }

  private MenuBuilder createWindowsAction(ActionContainer actions, ActionHost host) {
    MenuBuilder menu = new MenuBuilder(MenuLabels.windowsMenu());
    CommonMenuItems.addWindowItems(menu, actions, host);
    menu.setName("windows");

    return menu;
  }

}
