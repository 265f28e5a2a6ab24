/*
 * Keeps the same ten values as an installed-item entry in final fields set by the full constructor
 * and exposed through getters. The short constructor takes only the id, name, description and
 * icon. It fills the remaining values with fixed defaults and the clock, and computes lappMd5 from
 * lappId alone, so two records built that way for the same lappId get equal lappMd5 values.
 */
package app.lapp.model;

import app.util2.Miscellaneous;

import kotlin.jvm.internal.Intrinsics;

public final class LappRecord {
    public final long serial;
    public final String lappDesc;
    public final String lappIcon;
    public final String lappId;
    public final long version;
    public final String lappMd5;

    /**
     * Passes serial 0, version 0, size 0, enabled true and System.currentTimeMillis() as
     * installTime. The call string2md5(lappId) runs as part of the delegation, ahead of the null
     * checks that follow it here.
     */
    public LappRecord(String lappId, String lappName, String lappDesc, String lappIcon) {
        this(0, lappId, lappName, lappDesc, lappIcon, Miscellaneous.string2md5(lappId), 0, 0, true, System.currentTimeMillis());
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(lappDesc, "lappDesc");
        Intrinsics.checkNotNullParameter(lappIcon, "lappIcon");
    }

    public final long getVersion() {
        return version;
    }

    public final long size;

    public final long getSerial() {
        return serial;
    }

    public final String getLappDesc() {
        return lappDesc;
    }

    public final String getLappIcon() {
        return lappIcon;
    }

    public final String getLappId() {
        return lappId;
    }

    public final String getLappMd5() {
        return lappMd5;
    }

    public final long getSize() {
        return size;
    }

    public final String lappName;

    public final String getLappName() {
        return lappName;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final boolean enabled;

    public final long installTime;

    public final long getInstallTime() {
        return this.installTime;
    }

    /**
     * Null strings are rejected before assignment; lappMd5 is taken as given rather than
     * recomputed, so it need not match string2md5(lappId) when a caller supplies it directly.
     */
    public LappRecord(long serial, String lappId, String lappName, String lappDesc, String lappIcon, String lappMd5, long version, long size, boolean enabled, long installTime) {
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(lappDesc, "lappDesc");
        Intrinsics.checkNotNullParameter(lappIcon, "lappIcon");
        Intrinsics.checkNotNullParameter(lappMd5, "lappMd5");
        this.serial = serial;
        this.lappId = lappId;
        this.lappName = lappName;
        this.lappDesc = lappDesc;
        this.lappIcon = lappIcon;
        this.lappMd5 = lappMd5;
        this.version = version;
        this.size = size;
        this.enabled = enabled;
        this.installTime = installTime;
    }
}
