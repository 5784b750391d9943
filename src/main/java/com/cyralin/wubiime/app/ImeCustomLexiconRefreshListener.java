package com.cyralin.wubiime.app;

import com.cyralin.framework.widget.OnRefreshLoadListener;

import java.util.ArrayList;
import java.util.List;

class ImeCustomLexiconRefreshListener implements OnRefreshLoadListener {
	
	final ImeCustomLeixconActivity activity;
	
	ImeCustomLexiconRefreshListener(ImeCustomLeixconActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		String words[] = activity.lexicon.queryNextCustomWord();
		List<String> items = new ArrayList<String>();
		if (words != null && words.length > 0) {
			for (int i = 0; i < words.length; i++) {
				items.add(words[i]);
			}
		}
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				// The last argument marks the row shape: 1 is the first row after the head space,
				// 2 the last, 3 a middle row, with a divider before every row after the first. A
				// single word gets only type 1.
				if (i == 0) {
					activity.adapter.addHeadSpace();
					activity.adapter.addLinkItem(items.get(i), null, null, "icon_input_invite", activity.items.size() + i, 1);
				} else if (i == items.size() - 1) {
					activity.adapter.addDividerItem();
					activity.adapter.addLinkItem(items.get(i), null, null, "icon_input_invite", activity.items.size() + i, 2);
				} else {
					activity.adapter.addDividerItem();
					activity.adapter.addLinkItem(items.get(i), null, null, "icon_input_invite", activity.items.size() + i, 3);
				}
			}
			activity.items.addAll(items);
		}
		activity.setLoadMoreState(items);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
	}

}
