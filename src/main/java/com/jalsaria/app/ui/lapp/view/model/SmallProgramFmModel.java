/*
 * Holds nine immutable values, seven strings and two ints, and moves them between Android
 * components through a Parcel. writeToParcel writes the fields in declaration order, and
 * FmModelCreator reads them back in that same order into the checking constructor, so the two
 * sequences must change together. equals and hashCode both cover all nine fields, which keeps
 * equal instances hashing alike. toString and toDebugString show the same fields in two formats.
 */
package com.jalsaria.app.ui.lapp.view.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("ParcelCreator")
public final class SmallProgramFmModel implements Parcelable {

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds an instance from
     * a parcel, so its name and modifiers must stay as they are.
     */
    public static final Parcelable.Creator CREATOR = new FmModelCreator();

    public final String title;
    public final String address;
    public final int fragment;
    public final String connect;
    public final String detail;
    public final String search;
    public final String filter;
    public final int view;
    public final String type;

    /**
     * Each of the seven string arguments must be non-null, or the check throws and names that
     * parameter. The two ints, fragment and view, accept any value. The parameter order matches
     * the read order in FmModelCreator.
     */
    public SmallProgramFmModel(String title, String address, int fragment, String connect, String detail, String search, String filter, int view, String type) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(address, "address");
        Intrinsics.checkNotNullParameter(connect, "connect");
        Intrinsics.checkNotNullParameter(detail, "detail");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(filter, "filter");
        Intrinsics.checkNotNullParameter(type, "type");

        this.title = title;
        this.address = address;
        this.fragment = fragment;
        this.connect = connect;
        this.detail = detail;
        this.search = search;
        this.filter = filter;
        this.view = view;
        this.type = type;
    }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public final String getAddress() {
        return this.address;
    }

    /**
     * Returns true for the same reference and false for null or any other type; otherwise it
     * compares every field. Strings go through Intrinsics.areEqual, which treats two nulls as
     * equal and does not call equals on a null value.
     */
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SmallProgramFmModel) {
                SmallProgramFmModel model = (SmallProgramFmModel)other;
                if (Intrinsics.areEqual((Object)this.title, (Object)model.title) && Intrinsics.areEqual((Object)this.address, (Object)model.address) && this.fragment == model.fragment && Intrinsics.areEqual((Object)this.connect, (Object)model.connect) && Intrinsics.areEqual((Object)this.detail, (Object)model.detail) && Intrinsics.areEqual((Object)this.search, (Object)model.search) && Intrinsics.areEqual((Object)this.filter, (Object)model.filter) && this.view == model.view && Intrinsics.areEqual((Object)this.type, (Object)model.type)) {
                    return true;
                }

                return false;
            }

            return false;
        } else {
            return true;
        }
    }

    public final String getConnect() {
        return this.connect;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final String getFilter() {
        return this.filter;
    }

    /**
     * Folds the fields in declaration order as result * 31 + next, adding fragment and view as raw
     * ints and using 0 for a null string; the multiplication wraps on int overflow. Any field
     * added to or removed from equals must change here too.
     */
    @Override
    public int hashCode() {
        String value = this.title;
        int nullHash = 0;
        int result;
        if (value != null) {
            result = value.hashCode();
        } else {
            result = 0;
        }

        value = this.address;
        int part;
        if (value != null) {
            part = value.hashCode();
        } else {
            part = 0;
        }

        result = (result * 31 + part) * 31 + this.fragment;
        value = this.connect;
        if (value != null) {
            part = value.hashCode();
        } else {
            part = 0;
        }

        result = result * 31 + part;
        value = this.detail;
        if (value != null) {
            part = value.hashCode();
        } else {
            part = 0;
        }

        result = result * 31 + part;
        value = this.search;
        if (value != null) {
            part = value.hashCode();
        } else {
            part = 0;
        }

        result = result * 31 + part;
        value = this.filter;
        if (value != null) {
            part = value.hashCode();
        } else {
            part = 0;
        }

        result = (result * 31 + part) * 31 + this.view;
        value = this.type;
        part = nullHash;
        if (value != null) {
            part = value.hashCode();
        }

        return result * 31 + part;
    }

    public final int getFragment() {
        return this.fragment;
    }

    public final String getSearch() {
        return this.search;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final int getView() {
        return this.view;
    }

    /**
     * Uses a space-separated name = value form, unlike the parenthesised form of toString.
     */
    public final String toDebugString() {
        return "title = " + this.title + " address = " + this.address + " fragment = " + this.fragment + " connect = " + this.connect + " detail = " + this.detail + " search = " + this.search + " filter = " + this.filter + " view = " + this.view + " type = " + this.type;
    }

    @Override
    public String toString() {
        return "SmallProgramFmModel(title=" + this.title + ", address=" + this.address + ", fragment=" + this.fragment + ", connect=" + this.connect + ", detail=" + this.detail + ", search=" + this.search + ", filter=" + this.filter + ", view=" + this.view + ", type=" + this.type + ")";
    }

    /**
     * Writes strings and ints in declaration order. The creator reads by position, not by name, so
     * reordering either side shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.title);
        parcel.writeString(this.address);
        parcel.writeInt(this.fragment);
        parcel.writeString(this.connect);
        parcel.writeString(this.detail);
        parcel.writeString(this.search);
        parcel.writeString(this.filter);
        parcel.writeInt(this.view);
        parcel.writeString(this.type);
    }

    public static final class FmModelCreator implements Parcelable.Creator {

        /**
         * Reads in exactly the order writeToParcel wrote. If any string comes back null, the
         * constructor check throws instead of building a partial model.
         */
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkNotNullParameter(in, "in");
            return new SmallProgramFmModel(in.readString(),
                    in.readString(),
                    in.readInt(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readString(),
                    in.readInt(),
                    in.readString());
        }

        /**
         * Gives a typed SmallProgramFmModel array that the platform can fill with unparceled
         * items.
         */
        @Override
        public final Object[] newArray(int size) {
            return new SmallProgramFmModel[size];
        }
    }

}
