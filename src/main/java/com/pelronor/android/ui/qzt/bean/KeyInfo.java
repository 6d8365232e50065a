package com.pelronor.android.ui.qzt.bean;

import com.pelronor.xutils.db.annotation.Table;

/**
 * A keyword searched for on the job-search screen, kept in qzt.db3 for the search box's
 * suggestions. id is the save time in milliseconds; two keys are equal when their text is.
 */
@Table(name = "KeyInfo")
public class KeyInfo {
	private String id;
	private String keyName;

	public KeyInfo() {
	}

	public KeyInfo(String keyName) {
		this.keyName = keyName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof KeyInfo)) {
			return false;
		}
		String other = ((KeyInfo) o).keyName;
		return keyName == null ? other == null : keyName.equals(other);
	}

	@Override
	public int hashCode() {
		return keyName == null ? 0 : keyName.hashCode();
	}

	/** The text the search box takes when a suggestion is picked. */
	@Override
	public String toString() {
		return keyName;
	}
}
