/*
 * Parcelable creator for PatternView.SavedState. It restores an instance from a Parcel and
 * allocates typed arrays, and the untyped Creator methods delegate to the typed ones.
 */
package com.pelvorix.locker.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
    public PatternView.SavedState newSavedState(Parcel parcel) {
        return new PatternView.SavedState(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.newSavedState(parcel);
    }

    public PatternView.SavedState[] newSavedStateArray(int size) {
        return new PatternView.SavedState[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.newSavedStateArray(size);
    }
}
