package com.evdeto.creativephotos.helper;

/**
 * Answers the buttons of CommonHelper's warning dialogs; type tells the caller's cases apart.
 */
public interface ItfDialogButtonProcessing {
	void okBtn(int type);

	void cancelBtn(int type);
}
