/*
 * Carries four non-null strings as one value that can pass through an Android Parcel.
 * writeToParcel and PoolModelCreator must keep the same field order, because the creator reads by
 * position. equals and hashCode cover the same four fields, so equal instances produce equal
 * hashes.
 */
package com.jalsaria.app.ui.lapp.view.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("ParcelCreator")
public final class SmallProgramPoolModel implements Parcelable {
    /**
     * The platform looks this field up by the name CREATOR when it unparcels this type.
     */
    public static final Parcelable.Creator CREATOR = new PoolModelCreator();

    public final String connectPool;
    public final String searchPool;
    public final String detailPool;
    public final String poolFilter;

    /**
     * A null in any argument throws. The poolFilter check reports the name mPoolFilter, which is
     * also the label toString uses.
     */
    public SmallProgramPoolModel(String connectPool, String searchPool, String detailPool, String poolFilter) {
        Intrinsics.checkNotNullParameter(connectPool, "connectPool");
        Intrinsics.checkNotNullParameter(searchPool, "searchPool");
        Intrinsics.checkNotNullParameter(detailPool, "detailPool");
        Intrinsics.checkNotNullParameter(poolFilter, "mPoolFilter");

        this.connectPool = connectPool;
        this.searchPool = searchPool;
        this.detailPool = detailPool;
        this.poolFilter = poolFilter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The same reference is equal, and null or another type is not. Otherwise all four strings are
     * compared with the null-safe Intrinsics.areEqual.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SmallProgramPoolModel) {
                SmallProgramPoolModel model = (SmallProgramPoolModel)other;
                if (Intrinsics.areEqual((Object)this.connectPool, (Object)model.connectPool) && Intrinsics.areEqual((Object)this.searchPool, (Object)model.searchPool) && Intrinsics.areEqual((Object)this.detailPool, (Object)model.detailPool) && Intrinsics.areEqual((Object)this.poolFilter, (Object)model.poolFilter)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Combines connectPool, searchPool, detailPool and poolFilter as result * 31 + next. For
     * string hashes 1, 2, 3 and 4: 1*31+2 = 33, then 33*31+3 = 1026, then 1026*31+4 = 31810.
     */
    @Override
    public int hashCode() {
        String value = this.connectPool;
        int nullHash = 0;
        int result;
        if (value != null) {
            result = value.hashCode();
        } else {
            result = 0;
        }

        value = this.searchPool;
        int part;
        if (value != null) {
            part = value.hashCode();
        } else {
            part = 0;
        }

        result = result * 31 + part;
        value = this.detailPool;
        if (value != null) {
            part = value.hashCode();
        } else {
            part = 0;
        }

        result = result * 31 + part;
        value = this.poolFilter;
        part = nullHash;
        if (value != null) {
            part = value.hashCode();
        }

        return result * 31 + part;
    }

    @Override
    public String toString() {
        return "SmallProgramPoolModel(connectPool=" + this.connectPool + ", searchPool=" + this.searchPool + ", detailPool=" + this.detailPool + ", mPoolFilter=" + this.poolFilter + ")";
    }

    /**
     * This order is the contract with createFromParcel, which reads the four strings back by
     * position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.connectPool);
        parcel.writeString(this.searchPool);
        parcel.writeString(this.detailPool);
        parcel.writeString(this.poolFilter);
    }

    public static final class PoolModelCreator implements Parcelable.Creator {

        /**
         * A null string read from the parcel fails the constructor check and throws.
         */
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new SmallProgramPoolModel(in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString());
        }

        /**
         * Gives a typed array for the platform to fill.
         */
        @Override
        public final Object[] newArray(int size) {
            return new SmallProgramPoolModel[size];
        }
    }

}
