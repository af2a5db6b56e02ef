package com.miratra.norterex.transport.askpass;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

/**
 * The descriptor sits on the extends clause, which getDescriptor also searches.
 */
class ProxyInjectionProp extends @QPropDescB(
		key = "git.injectProxy",
		def = true,
		needsRestart = false,
		desc = "Give git the configured HTTP proxy (unless git's config or the environment sets one).") BooleanProperty {}
