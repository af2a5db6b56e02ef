/*
 * Wizard page that gets an Azure DevOps token through a browser authorization. Showing the page
 * opens the authorize link, the user enters the generated code, and Next exchanges it on the
 * executor. On success the token and the fetched accounts go to the callback and the wizard
 * advances; on an IOException the message appears as a warning and the code field is cleared; on
 * cancellation the shell closes. Buttons and cursor are changed before the background work and
 * restored on the UI thread through Hook.runLater.
 */
package norterex;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

final class GenerateTokenDialog extends WizardPage
{
  private static final Logger LOG = LoggerFactory.getLogger( "norterex.azure" );
  private final String authorizeUrl;
  private final TokenCallback callback;
  private final ProxySettings context;
  private final TrackedStore taskRunner;
  private final Executor executor;
  private final FingerprintStore connectionFactory;
  private final DialogResultHandler progress;
  /**
   * Assigned in createControl, so onNext relies on the control having been created first.
   */
  private CodeField codeField;

  public GenerateTokenDialog( @NotNull TokenCallback callback, @NotNull ProxySettings context,
                              @NotNull TrackedStore taskRunner,
                              @NotNull Executor executor,
                              @NotNull FingerprintStore connectionFactory,
                              @NotNull DialogResultHandler progress )
  {
    super( 0x10000870,
      "sgAzureGenerateToken",
      "Enter the generated code",
      "Authenticate at Azure DevOps and enter the generated token.", progress );

    // The scope comes from AzureSession with commas turned into %20; for example "a,b" becomes
    // "a%20b". An empty scope falls back to vso.code_write. The redirect uri is encoded through
    // LineSplitter.
    this.authorizeUrl = "https://app.vssps.visualstudio.com/oauth2/authorize?" +
      "client_id=" + AzureSession.clientId + "&" +
      "response_type=Assertion&" +
      "state=nothing&" +
      "scope=" +
      ( AzureSession.scope.length() > 0 ? AzureSession.scope.replace( ",", "%20" ) : "vso.code_write" ) +
      "&" + "redirect_uri=" + LineSplitter.encode( AzureSession.redirectUri );
    this.callback = callback;
    this.context = context;
    this.taskRunner = taskRunner;
    this.executor = executor;
    this.connectionFactory = connectionFactory;
    this.progress = progress;

    this.setNextLabel( "Request Access Token" );
  }

  @Override
  protected void onShow()
  {
    super.onShow();
    // The browser is opened each time the page is shown, not only the first time.
    Browser.open( this.authorizeUrl );
  }

  @Override
  @SuppressWarnings( "unchecked" )
  protected void onNext()
  {
    final String code = this.codeField.getValue();
    final Shell shell = this.getShell();
    // The cursor is changed and both buttons are disabled so the user cannot go back or start a
    // second exchange while this one runs.
    shell.setCursor( shell.getDisplay().getSystemCursor( 1 ) );
    this.getBackButton().setEnabled( false );
    this.getNextButton().setEnabled( false );
    this.executor.execute( () ->
    {
      // One-element arrays let the background lambda hand results to the UI lambda, since captured
      // locals must be effectively final.
      String[] tokens = new String[1];
      List[] accountLists = new List[1];
      String[] errorMessages = new String[1];

      try
      {
        ConnectionConfig config = new ConnectionConfig( this.taskRunner, this.progress );
        Transport transport = new Transport( this.context, config );
        CacheRequest request = AzureSession.authenticate( code,
          this.connectionFactory,
          transport,
          this.progress );
        // The first value is the token passed to the callback; the second is used as the access
        // token for fetching accounts.
        tokens[ 0 ] = (String)request.first;
        accountLists[ 0 ] = AzureSession.fetchAccounts( new AccessToken( (String)request.second, false ),
          this.connectionFactory,
          transport,
          this.progress );
      }      catch( IOException e )
      {
        GenerateTokenDialog.LOG.error( e.getMessage(), e );
        errorMessages[ 0 ] = e.getMessage();
      }
      catch( CancelledException cancelled )
      {
        // Cancellation closes the shell on the UI thread and returns before the block that
        // restores the cursor and buttons.
        Hook.runLater( shell::close, shell );
        return;
      }

      Hook.runLater( () ->
      {
        shell.setCursor( null );
        this.getBackButton().setEnabled( true );
        this.getNextButton().setEnabled( true );
        // Success requires both a token and an account list, and the callback runs before the
        // wizard advances.
        if( tokens[ 0 ] != null && accountLists[ 0 ] != null )
        {
          this.callback.onTokenGenerated( tokens[ 0 ], accountLists[ 0 ] );
          super.onNext();
        }
        else if( errorMessages[ 0 ] != null )
        {
          this.setWarning( errorMessages[ 0 ] );
          // Clearing the field makes the user enter a new code before retrying.
          this.codeField.setValue( null );
        }
      }, shell );
    } );
  }

  @Override
  @NotNull
  protected Control createControl( @NotNull Composite composite )
  {
    Composite panel = Layouts.createPanel( composite );
    this.codeField = new CodeField( "Code", false, panel );
    this.codeField.addChangeListener( this.updateListener );
    LinkField link = new LinkField( "Link", true, 300, 100, panel );
    link.addChangeListener( this.updateListener );
    // Read-only, so the authorize link can be copied but not edited.
    link.setEditable( false );
    link.setText( this.authorizeUrl );
    FormLayout form = FormLayout.create( panel );
    form.addField( this.codeField );
    form.newLine();
    form.addControl( LabelFactory.create( "Your browser should have opened automatically, let you authenticate with your preferred account at Azure DevOps and grant access to " +
      AppInfo.getName() + ". If this didn't happen, manually open following link:",
      Hook.getFonts().getPrimaryFont(),
      400 * ScreenMetrics.averageCharWidth( panel ), panel ) );
    form.newLine();
    form.addField( link );
    return panel;
  }
}
