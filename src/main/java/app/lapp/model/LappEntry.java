/*
 * Holds one installed item as fixed values: ids, display strings, an md5 string, version, size, an
 * enabled flag and an install time, all read back through getters. Every field is assigned once in
 * the full constructor. The four-string constructor supplies defaults for the rest and derives
 * lappMd5 from lappId.
 */
package app.lapp.model;

import app.util2.Miscellaneous;

import kotlin.jvm.internal.Intrinsics;

public final class LappEntry {
    public final long serial;
    public final String lappDesc;
    public final String lappIcon;
    public final String lappId;
    public final long version;
    public final String lappMd5;
    public final String lappName;

    /**
     * Delegates with serial 0, version 0, size 0, enabled true and installTime from the current
     * clock, and sets lappMd5 to what Miscellaneous.string2md5 returns for lappId. Java evaluates
     * these arguments before the checks below run, so string2md5 receives lappId before any null
     * test in this constructor.
     */
    public LappEntry(String lappId, String lappName, String lappDesc, String lappIcon) {
        this(0, lappId, lappName, lappDesc, lappIcon, Miscellaneous.string2md5(lappId), 0, 0, true, System.currentTimeMillis());
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(lappDesc, "lappDesc");
        Intrinsics.checkNotNullParameter(lappIcon, "lappIcon");
    }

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

    public final long size;

    public final String getLappName() {
        return lappName;
    }

    public final long getVersion() {
        return version;
    }

    public final boolean enabled;

    public final boolean isEnabled() {
        return enabled;
    }

    public final long installTime;

    public final long getInstallTime() {
        return installTime;
    }

    /**
     * Throws if any of the five string parameters is null, before any field is set. The long and
     * boolean values are stored exactly as passed, with no range check, so a negative size or
     * version is kept.
     */
    public LappEntry(long serial, String lappId, String lappName, String lappDesc, String lappIcon, String lappMd5, long version, long size, boolean enabled, long installTime) {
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
