/*
 * Describes an installed item together with a favorite mark. Every value except favorite is final
 * and set in the eleven-argument constructor. Favorite can be changed later through setFavorite.
 * Two shorter constructors fill in defaults: the four-string form passes favorite as true to the
 * five-argument form, which delegates with zeroed serial, version and size, enabled true, the
 * current time and lappMd5 derived from lappId.
 */
package app.lapp.model;

import app.util2.Miscellaneous;

import kotlin.jvm.internal.Intrinsics;

public final class LappStatus {
    public final long serial;
    public final String lappDesc;
    public final String lappIcon;
    public final String lappId;
    public final String lappMd5;
    public final String lappName;
    public final boolean enabled;
    /**
     * The one non-final field, so an instance can be re-marked in place; other holders of the same
     * object see the change.
     */
    public boolean favorite;
    public final long installTime;

    public final long getSerial() {
        return serial;
    }

    public final boolean isFavorite() {
        return favorite;
    }

    public final void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Checks that the five strings are non-null, then copies all eleven arguments, including
     * favorite, without validation.
     */
    public LappStatus(long serial, String lappId, String lappName, String lappDesc, String lappIcon, String lappMd5, long version, long size, boolean enabled, boolean favorite, long installTime) {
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
        this.favorite = favorite;
        this.installTime = installTime;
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

    public final String getLappName() {
        return lappName;
    }

    public final long getVersion() {
        return version;
    }

    public final long size;

    public final long getInstallTime() {
        return installTime;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final long version;

    /**
     * Delegates with favorite true, so an item built from just four strings starts out marked as a
     * favorite.
     */
    public LappStatus(String lappId, String lappName, String lappDesc, String lappIcon) {
        this(lappId, lappName, lappDesc, lappIcon, true);
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(lappDesc, "lappDesc");
        Intrinsics.checkNotNullParameter(lappIcon, "lappIcon");
    }

    /**
     * Fills serial, version and size with 0, enabled with true and installTime with the current
     * time, and uses string2md5(lappId) as lappMd5. The argument list is evaluated before the null
     * checks below.
     */
    public LappStatus(String lappId, String lappName, String lappDesc, String lappIcon, boolean favorite) {
        this(0, lappId, lappName, lappDesc, lappIcon, Miscellaneous.string2md5(lappId), 0, 0, true, favorite, System.currentTimeMillis());
        Intrinsics.checkNotNullParameter(lappId, "lappId");
        Intrinsics.checkNotNullParameter(lappName, "lappName");
        Intrinsics.checkNotNullParameter(lappDesc, "lappDesc");
        Intrinsics.checkNotNullParameter(lappIcon, "lappIcon");
    }
}
