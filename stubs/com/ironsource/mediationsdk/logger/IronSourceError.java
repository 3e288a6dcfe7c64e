// Stand-in for the IronSource SDK's error (see IronSource).
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
}
