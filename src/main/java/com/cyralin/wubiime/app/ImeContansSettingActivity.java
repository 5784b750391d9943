/*
 * Contacts lexicon settings list with three rows: import contacts, clear them, and a check row for
 * adding new contacts automatically. Link clicks go to onItemClick. It either starts the import on
 * a background thread or shows a confirm dialog whose clear button leads to clearContacts. The
 * check row goes to ImeContansSettingCheckListener. loadItems calls initData first, which fetches
 * the preference store and the lexicon and reads the check row's initial state.
 */
package com.cyralin.wubiime.app;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.shurufa.jisu.R;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.base.BaseItemListActivity;
import com.cyralin.wubiime.app.store.LexiconPreference;

/**
 * 词库设置
 * 
 * 
 */
public class ImeContansSettingActivity extends BaseItemListActivity {
	LexiconPreference lexiconStore;
	private LexiconOperation lexicon;
	private AlertDialog.Builder clearDialogBuilder;
	private AlertDialog.Builder successDialogBuilder;
	private boolean contactsEnabled = false;

	private void initData() {
		setTitleText(context.getString(R.string.preference_key_contacts_lexicon_title));
		initTitleBar();
		this.lexiconStore = LexiconPreference.getInstance(context);
		this.lexicon = LexiconOperation.peekInstance();
		this.contactsEnabled = this.lexiconStore.isSelfAddUpdate();

	}

	private void showClearDialog() {
		// The builder is made once and kept; each call builds and shows a fresh dialog from it.
		// The null negative listener just dismisses.
		if (this.clearDialogBuilder == null) {
			this.clearDialogBuilder = new AlertDialog.Builder(
					ImeContansSettingActivity.this.context);
			this.clearDialogBuilder.setIcon(R.drawable.app_logo);
			this.clearDialogBuilder.setTitle(R.string.delete_contacts_lexicon);
			this.clearDialogBuilder.setMessage(R.string.clear_contacts_lexicon);
			this.clearDialogBuilder.setPositiveButton(R.string.clear, new ImeContansClearListener(this));
			this.clearDialogBuilder.setNegativeButton(R.string.cancel, null);
		}
		this.clearDialogBuilder.create().show();
	}

	private void showAddSuccessDialog() {
		// Uses the same lazy builder pattern as the clear dialog, with one confirm button that
		// only dismisses.
		if (this.successDialogBuilder == null) {
			this.successDialogBuilder = new AlertDialog.Builder(
					ImeContansSettingActivity.this.context);
			this.successDialogBuilder.setIcon(R.drawable.app_logo);
			this.successDialogBuilder.setTitle(R.string.app_name);
			this.successDialogBuilder
					.setMessage(R.string.add_contacts_lexicon_succeed);
			this.successDialogBuilder.setPositiveButton(R.string.confirm, null);
		}
		this.successDialogBuilder.create().show();
	}

	/**
	 * The id number is reset to -1 only if clearPhoneBook returns.
	 */
	final void clearContacts() {
		try {
			this.lexicon.clearPhoneBook();
			this.lexiconStore.setIdNum(-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onItemClick(AdapterView parent, View view,
			BaseSettingItem item, int itemId, long id) {
		switch (itemId) {
		case 0:
			// The success dialog is shown right after the import thread starts, without waiting
			// for it to end.
			new Thread(new ImeContansImportRunnable(context)).start();
			showAddSuccessDialog();
			break;
		case 1:
			// Clearing waits for the dialog's clear button (clearContacts).
			showClearDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadItems() {
		initData();
		String[] itemNames = context.getResources().getStringArray(
				R.array.ime_contans_menu);
		// The second number follows the list pattern: 1 for a group's first row, 3 for a middle
		// row, 2 for its last. The ids 0 to 2 match the onItemClick cases.
		adapter.addHeadSpace();
		adapter.addDividerItem();
		adapter.addLinkItem(itemNames[0], null, null, "icon_input_invite",
				0, 1);
		adapter.addDividerItem();
		adapter.addLinkItem(itemNames[1], null, null, "icon_input_invite",
				1, 3);
		adapter.addDividerItem();
		adapter.addCheckItem(itemNames[2], context
				.getString(R.string.selfadd_newcontacts_lexicon), null,
				"icon_input_invite", 2,
				2, contactsEnabled,
				R.drawable.bgs_comm_item_checkbox);

		adapter.setOnCheckListener(new ImeContansSettingCheckListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.clearDialogBuilder != null) {
			this.clearDialogBuilder = null;
		}
		if (this.successDialogBuilder != null) {
			this.successDialogBuilder = null;
		}
	}

}
