/*
 * Wraps one installed package's PackageItemInfo for list display, loading the label and icon
 * lazily through a PackageManager and caching them in fields. Sorting puts selected entries first,
 * then orders them by label. Equality and hashing key on the package name, and fall back to the
 * label when the name is empty.
 */
package com.pelvorix.locker;

import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppInfo implements Comparable {
    public boolean selected = true;
	public String label;
	public final String packageName;
	public boolean fakeEnabled = true;
	private final PackageItemInfo itemInfo;
	private Drawable icon;

	/**
	 * Example: a selected "Zoo" sorts before an unselected "Abc"; with equal selection, a null
	 * label on either side ties at 0.
	 */
	public int compareItems(AppInfo appinfo) {
		if (this.selected != appinfo.selected) {
			if (this.selected) {
				return -1;
			} else {
				return 1;
			}
		} else {
			if (this.label == null || appinfo.label == null) {
				return 0;
			}
			return this.label.compareTo(appinfo.label);
		}
	}
	
	/**
	 * itemInfo must be non-null here, since its packageName is read at once.
	 */
	public AppInfo(String label, PackageItemInfo itemInfo) {
		this.label = label;
		this.itemInfo = itemInfo;
		this.packageName = itemInfo.packageName;
	}

	/**
	 * When itemInfo is null nothing is cached, so each later call checks again and returns null.
	 */
	public Drawable getIcon(PackageManager pm) {
		if (icon == null) {
			if (itemInfo == null) {
				return null;
			}
			icon = itemInfo.loadIcon(pm);
		}
		return icon;
	}
	
	public boolean hasPackageName() {
		return packageName != null && packageName.length() > 0;
	}

	public String getLabel(PackageManager pm) {
		if (label == null) {
			label = itemInfo.loadLabel(pm).toString();
		}
		return label;
	}

	@Override
	public int compareTo(Object s) {
		return compareItems((AppInfo) s);
	}

	@Override
	public final boolean equals(Object s) {
		if (s == null || !(s instanceof AppInfo)) {
			return false;
		}
		AppInfo app2 = (AppInfo) s;
		boolean hasPackageName2 = app2.hasPackageName();
		if (hasPackageName() != hasPackageName2) {
			return false;
		} else if (!hasPackageName()) {
			if (label == null || !label.equals(app2.label)) {
				return false;
			} else {
				return true;
			}
		} else {
			if (packageName == null) {
				return false;
			}
			if (!packageName.equals(app2.packageName)) {
				return false;
			} else {
				return true;
			}
		}
	}

	@Override
	public int hashCode() {
		if (hasPackageName()) {
			return ("bypkgname" + packageName).hashCode();
		} else {
			return ("bytitle" + label).hashCode();
		}
	}
}
