/*
 * Button action that copies the bisect result dialog's formatted commit id to the clipboard.
 */
package norterex;

class CopyIdAction extends ChangeAction
{
    final BisectResultDialog dialog;

    CopyIdAction(BisectResultDialog dialog, String s)
    {
        super(s);
        this.dialog = dialog;
    }

    @Override
    protected void perform()
    {
        Hook.copyToClipboard(this.dialog.commitId);
    }
}
