// Stand-in for Fabric's Kit: a service that Fabric starts.
package io.fabric.sdk.android;

public interface Kit {
}
