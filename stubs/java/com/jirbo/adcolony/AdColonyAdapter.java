// Stand-in for the AdColony AdMob mediation adapter class; only its class literal is used, as
// the key of network extras. Not the real library.
package com.jirbo.adcolony;

public final class AdColonyAdapter {
}
