/*
 * Maps a URL's scheme text to one of four shared constants, whose toString returns the scheme
 * name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class UrlScheme
{

  public static final UrlScheme HTTPS = new UrlScheme( "https" );
  public static final UrlScheme HTTP = new UrlScheme( "http" );
  public static final UrlScheme SSH = new UrlScheme( "ssh" );
  public static final UrlScheme GIT = new UrlScheme( "git" );

  /**
   * Any scheme other than http, https or git, a null one included, falls back to SSH, so "ssh" and
   * "git+ssh" both give SSH.
   */
  public static @NotNull UrlScheme fromUrl( final ApiUrl apiUrl )
  {
    final String scheme = apiUrl.getScheme();

    if( "http".equals( scheme ) )
    {
      return UrlScheme.HTTP;
    }
    else if( "https".equals( scheme ) )
    {
      return UrlScheme.HTTPS;
    }
    else if( "git".equals( scheme ) )
    {
      return UrlScheme.GIT;
    }
    else
    {
      return UrlScheme.SSH;
    }
  }

  private final String name;

  private UrlScheme( final String name )
  {
    this.name = name;
  }

  @Override
  public String toString()
  {
    return name;
  }

}
