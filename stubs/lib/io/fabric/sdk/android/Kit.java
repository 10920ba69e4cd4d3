/*
 * Stand-in for Fabric's kit type (io.fabric.sdk.android.Kit), which no registry serves.
 */
package io.fabric.sdk.android;

/**
 * Has no members, unlike Fabric's Kit, which declares abstract methods.
 */
public abstract class Kit {
}
