/*
 * Stand-in for Fabric's SDK entry point (io.fabric.sdk.android.Fabric), which no registry serves.
 * Crash reporting is not rebuilt: the kits it is given report nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns its argument; Fabric's own also initialises the builder's kits.
     */
    public static Fabric with(Fabric fabric) {
        return fabric;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
