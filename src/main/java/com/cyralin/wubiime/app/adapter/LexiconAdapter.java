/*
 * A list adapter for lexicon entries, where each row shows a name, a word count, an optional
 * example and a state button. getView binds a row and marks a lexicon as used when its converted
 * file is found on disk. It also records in buttonPositions which row each button currently shows.
 * refreshButton uses that map so a caller can restyle one button after a state change without
 * rebinding the list. Button taps go through LexiconItemClickListener to the LexiconSelectListener
 * set by setOnItemClickListener.
 */
package com.cyralin.wubiime.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseListAdapter;
import com.cyralin.framework.utils.FileUtils;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.app.entity.Lexicon;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LexiconAdapter extends BaseListAdapter {

	private List items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Maps each state Button to the row position it was last bound to. A recycled button is put
	 * again with its new position, so there is one entry per button object.
	 */
	private HashMap buttonPositions;
    LexiconSelectListener listener;
	
	public LexiconAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		buttonPositions = new HashMap();
	}
	
	/**
	 * Text and background follow the lexicon state. Any other state gets only the padding.
	 */
	private void updateButtonState(Button button, Lexicon lexicon) {
		if (button == null || lexicon == null) {
			return;
		}
		
		int state = lexicon.getState();
		if (state == Lexicon.STATE_DOWNLOAD) {
			button.setText(context.getResources().getString(R.string.download));
			button.setBackgroundResource(R.drawable.btn_lexicon_bg);
			button.setTextColor(Color.WHITE);
		} else if (state == Lexicon.STATE_DOWNLOADING) {
			button.setText(context.getResources().getString(R.string.In_the_download));
			button.setBackgroundResource(R.drawable.btn_lexicon_bg_focused);
		} else if (state == Lexicon.STATE_USED) {
			button.setText(context.getResources().getString(R.string.lexicon_used));
			button.setBackgroundResource(R.drawable.btn_lexicon_bg_focused);
			button.setTextColor(Color.GRAY);
		} else if(state == Lexicon.STATE_UPDATE){
		    button.setText(context.getResources().getString(R.string.lexicon_update));
		}
		button.setPadding(0,15,0,15);
	}
	
	/**
	 * Builds the expected converted file by dropping the last five characters of the local file
	 * name and appending ".gcel", under WuBi/lexicon in the root path. For example, a
	 * ten-character name keeps its first five characters. An empty local path counts as not
	 * downloaded.
	 */
	private boolean isDownloaded(Lexicon lexicon) {
		String url = lexicon.getUrl();
		String path = Lexicon.getLocalPath(url);
		if (StringUtils.isEmpty(path)) {
			return false;
		}
		
		File source = new File(path);
		String dstName = source.getName();
		dstName = dstName.substring(0, dstName.length() - 5) + ".gcel";

		String exPath = FileUtils.getRootPath() + "/WuBi/lexicon/" + "/" + dstName;
		File dstFile = new File(exPath);
		if (dstFile.exists()) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Out-of-range positions are ignored. Every button whose recorded position matches is restyled
	 * from the current item at that position.
	 */
	public void refreshButton(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		
		Set keys = buttonPositions.entrySet();
		Map.Entry key;
		for (Iterator i = keys.iterator(); i.hasNext();) {
			key = (Map.Entry)i.next();
			if (((Integer)key.getValue()).intValue() == position) {
				Button button = (Button) key.getKey();
				if (button != null) {
					updateButtonState(button, (Lexicon)items.get(position));
				}
			}
		}
	}

    public void setOnItemClickListener(LexiconSelectListener listener) {
        this.listener = listener;
    }

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LexiconViewHolder holder;

		if (convertView == null) {
			holder = new LexiconViewHolder(this);
			convertView = inflater.inflate(R.layout.item_lexicon_list, null);
            holder.stateButton = (Button) convertView.findViewById(R.id.lexicon_states);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.lexiconName);
			holder.countView = (TextView) convertView
					.findViewById(R.id.lexiconNumber);
			holder.exampleView = (TextView) convertView
					.findViewById(R.id.lexiconExample);
			convertView.setTag(holder);
		} else {
			holder = (LexiconViewHolder) convertView.getTag();
		}

		Lexicon lexicon = (Lexicon) items.get(position);
		holder.nameView.setText(lexicon.getName());
		holder.countView.setText(lexicon.getNumber());
        String example = lexicon.getExample();
        if (StringUtils.isEmpty(example)) {
            holder.exampleView.setVisibility(View.GONE);
        } else {
            holder.exampleView.setText(example);
            holder.exampleView.setVisibility(View.VISIBLE);
        }
		holder.stateButton.setOnClickListener(new LexiconItemClickListener(this, position));
		// This changes the model itself, so the used state holds for later binds and for
		// refreshButton.
		if (isDownloaded(lexicon)) {
			lexicon.setState(Lexicon.STATE_USED);
		}
		updateButtonState(holder.stateButton, lexicon);
		// The entry is recorded after styling, so refreshButton can find this button by this row
		// position.
		buttonPositions.put(holder.stateButton, position);
		return convertView;
	}
}
