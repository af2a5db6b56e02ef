/*
 * Declares an experimental boolean property, false by default and applied without restart, which
 * HostingProviders reads in getPublicProviders.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class AllowDeprecatedProviderProp
  extends com.miratra.q.core.prop.@QPropDescB(
    key = "hostingProvider.allowToAddDeprecated",
    def = false,
    needsRestart = false,
    experimental = true,
    desc = "Specifies whether even deprecated hosting providers can be configured.") BooleanProperty
{
}
