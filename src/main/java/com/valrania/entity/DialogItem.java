package com.valrania.entity;

/**
 * One row of a dialog built by Tools.createCustomDialog: its text and the layout it is shown in.
 * A row that does something overrides onClick.
 */
public class DialogItem {
	private int textId;
	private int layoutId;

	public DialogItem(int textId, int layoutId) {
		this.textId = textId;
		this.layoutId = layoutId;
	}

	public int getTextId() {
		return textId;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public void onClick() {
	}
}
