/*
 * Callback for PopupListDialog that receives the zero-based index of the tapped row.
 */
package com.zalratec.rahukalam.dialogs;

public interface SelectionListener
{
	public void onItemSelected(int index);
}
