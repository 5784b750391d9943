/*
 * Lists the user's custom phrases in a load-more list, with a first row that opens a dialog for
 * adding a word and its code. onCreate must run initLexicon before initList, because initList's
 * refreshItems fills the adapter from items, which initLexicon creates. A click on the first row
 * opens the add dialog, and a long press on any other row asks to delete that phrase. The dialogs,
 * handler, list loading and text watching go to helper classes that hold this activity.
 */
package com.cyralin.wubiime.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseActivity;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.framework.widget.OnRefreshLoadListener;
import com.cyralin.framework.widget.XListView;
import com.cyralin.imejni.LexiconEngine;
import com.cyralin.imejni.LexiconOperation;
import com.cyralin.wubiime.app.adapter.BaseSettingItem;
import com.cyralin.wubiime.app.adapter.SettingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义词组
 * 
 * 
 */
public class ImeCustomLeixconActivity extends BaseActivity {

	/**
	 * Index 0 holds the add row label and later indices hold the phrases; the click handlers index
	 * it with the click position.
	 */
	List items;
	XListView listView;
	protected SettingListAdapter adapter;
	LexiconEngine lexicon;
	/**
	 * Both input fields point at the views of the most recent add dialog and are replaced on each
	 * showAddDialog.
	 */
	EditText wordInput;
	EditText codeInput;
	Dialog inputDialog;
	private final int pauseLoadMessage = 1001;
	private final int resumeLoadMessage = 1002;
	private final int focusCodeMessage = 1003;
	private OnRefreshLoadListener loadListener = new ImeCustomLexiconRefreshListener(this);
	Handler handler = new ImeCustomLexiconHandler(this);
	private View.OnClickListener buttonListener = new ImeCustomLexiconClickListener(this);
	TextWatcher wordWatcher = new ImeCustomLexiconTextWatcher(this);

	/**
	 * 词汇不少于20个时才允许加载更多
	 * 
	 * @param targets
	 */
	void setLoadMoreState(List targets) {
		// Counts the whole items list, add row included. For example, 19 phrases plus the add row
		// give 20 and enable loading more, while 18 phrases give 19 and disable it.
		if (targets == null) {
			this.listView.setPullLoadEnable(false);
		} else if (targets.size() >= 20) {
			this.listView.setPullLoadEnable(true);
		} else {
			this.listView.setPullLoadEnable(false);
		}
	}

	/**
	 * @param title
	 *            要删除的词组
	 */
	private void showDeleteDialog(String title) {
		// Each call builds a new dialog; the delete listener gets the clicked row's text exactly
		// as it appears in items.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context,
				R.style.defaultDialogTheme);
		String message = StringUtils.formatString(this.context,
				R.string.self_delete_phrase, title);
		builder.setTitle(R.string.tips);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm,
				new ImeCustomLexiconDeleteListener(this, title));
		builder.setNegativeButton(R.string.cancel,
				new ImeCustomLexiconCancelListener(this));
		builder.show();
	}

	/**
	 * Pull-to-refresh is off, leaving only load-more; the adapter is filled before it is attached
	 * to the list.
	 */
	private void initList() {
		this.listView = (XListView) findViewById(R.id.xListView_custom_lexicon);
		this.listView.setXListViewListener(loadListener);
		this.listView.setPullRefreshEnable(false);
		this.listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.adapter = new SettingListAdapter(this.context);
		refreshItems();
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(new ImeCustomLexiconItemClickListener(this));
		this.listView.setOnItemLongClickListener(new ImeCustomLexiconItemLongClickListener(this));

	}

	private void initLexicon() {
		if (this.lexicon == null) {
			this.lexicon = LexiconOperation.getInstance();
		}
		this.items = new ArrayList();
	}

	/**
	 * Fetches the lexicon lazily; loadItems accepts a null or empty result here.
	 */
	private String[] readPhrases() {
		if (this.lexicon == null) {
			this.lexicon = LexiconOperation.getInstance();
		}
		return lexicon.queryCustomWord();
	}

	/**
	 * Rebuilds items from scratch: it clears the list, puts the add row label first, then appends
	 * the phrases in query order. With no phrases, only the add row remains.
	 */
	final void loadItems() {
		this.items.clear();
		this.items.add(context.getString(R.string.self_add_customphrase));
		String[] phrases = this.readPhrases();
		List stringList = new ArrayList();
		if (phrases != null && phrases.length > 0) {
			for (int i = 0; i < phrases.length; i++) {
				stringList.add(phrases[i]);
			}
		}
		if (stringList != null && stringList.size() > 0) {
			this.items.addAll(stringList);
		}

	}

	/**
	 * Inflates a new view and Dialog on every call, attaching wordWatcher to the new word field
	 * and the shared button listener to both buttons.
	 */
	private void showAddDialog() {
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.wiget_custom_lexicon_dialog, null);
		this.codeInput = (EditText) view.findViewById(R.id.edit_wb_code);
		this.wordInput = (EditText) view.findViewById(R.id.edit_wb_word);
		this.wordInput.addTextChangedListener(wordWatcher);
		Button confirmButton = (Button) view
				.findViewById(R.id.btn_customDialog_confirm);
		Button cancelButton = (Button) view
				.findViewById(R.id.btn_customDialog_cancel);
		confirmButton.setOnClickListener(this.buttonListener);
		cancelButton.setOnClickListener(this.buttonListener);
		this.inputDialog = new Dialog(this.context, R.style.defaultDialogTheme);
		this.inputDialog.setContentView(view);
		this.inputDialog.show();
	}

	public static void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	protected void onItemClick(AdapterView parent, View view,
			BaseSettingItem item, int position, long id) {
		if (position == 0)// 添加
		{
			this.showAddDialog();
		} else
		{
			String title = (String) this.items.get(position);
			String[] vals = title.split("=");
		}
	}

	protected void onItemLongClick(AdapterView parent, View view, Object item,
			int position, long id) {
		// The add row cannot be deleted, so long presses on it are ignored.
		if (position == 0) {
			return;
		} else {
			String title = (String) this.items.get(position);
			this.showDeleteDialog(title);
		}
	}

	protected void refreshItems() {
		this.loadItems();
		// Row style: a lone add row gets 0. Otherwise the first row gets 1, the last gets 2 and
		// the rest get 3, each after a divider. For items add, a, b this gives add 1, divider, a
		// 3, divider, b 2.
		for (int i = 0; i < this.items.size(); i++) {
			if (i == 0) {
				if (this.items.size() == 1)
					this.adapter
							.addLinkItem((String) this.items.get(i), this.context.getString(R.string.self_phrase_summary), null, "icon_input_invite", 
									i, 0);
				else
					this.adapter
							.addLinkItem((String) this.items.get(i), this.context.getString(R.string.self_phrase_summary), null, "icon_input_invite",
									i, 1);
			} else if (i == this.items.size() - 1) {
				this.adapter.addDividerItem();
				this.adapter.addLinkItem((String) this.items.get(i), null, null,
						"icon_input_invite",
						i, 2);
			} else {
				this.adapter.addDividerItem();
				this.adapter.addLinkItem((String) this.items.get(i), null, null,
						"icon_input_invite", i,
						3);
			}
		}
		this.setLoadMoreState(this.items);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_word);
		setTitleText(context.getString(R.string.self_phrase));
		initTitleBar();
		this.initLexicon();
		this.initList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the input dialog on destroy keeps it from outliving the activity.
		if (this.inputDialog != null) {
			this.inputDialog.cancel();
			this.inputDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
