/*
 * Parcelable creator for PatternView.Cell. It rebuilds a cell from a Parcel and allocates typed
 * arrays, and the untyped Creator methods delegate to the typed ones.
 */
package com.pelvorix.locker.ui.view;

import android.os.Parcel;
import android.os.Parcelable;

final class CellCreator implements Parcelable.Creator {
    public PatternView.Cell newCell(Parcel parcel) {
        return new PatternView.Cell(parcel);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.newCell(parcel);
    }

    public PatternView.Cell[] newCellArray(int size) {
        return new PatternView.Cell[size];
    }

    @Override
    public Object[] newArray(int size) {
        return this.newCellArray(size);
    }
}
