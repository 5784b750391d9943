/*
 * Builds a settings list from a mixed list of row objects: spacers, title headers, dividers and
 * BaseSettingItem subclasses. The add methods append rows in display order. The set methods find
 * the first row with a given id, change it and call notifyDataSetChanged so that getView redraws
 * it. getItemViewType sorts rows into four recyclable view types. getView binds each general row
 * through a SettingViewHolder, checking the item's class from IconItem down to CheckItem and
 * MessageItem. Check box taps come back through CheckBoxClickListener, which updates the bound
 * CheckItem and reports to the CheckBoxCallback.
 */
package com.cyralin.wubiime.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.utils.ImageUtils;
import com.cyralin.wubiime.app.base.SettingBaseAdapter;
import com.cyralin.wubiime.app.base.SettingViewHolder;
import com.cyralin.wubiime.app.callback.CheckBoxCallback;

import java.util.ArrayList;
import java.util.List;

public class SettingListAdapter extends SettingBaseAdapter {
	/**
	 * Holds SpacerItem, TitleHeaderItem, DividerItem and BaseSettingItem objects; an item's index
	 * here is its list position.
	 */
	protected List items = new ArrayList();
	/**
	 * One listener instance is shared by every check box; the box's tag tells it which item was
	 * tapped.
	 */
	protected View.OnClickListener clickListener = new CheckBoxClickListener(
			this);
	protected CheckBoxCallback listener;

	/**
	 * CheckBoxClickListener
	 *
	 */
	static class CheckBoxClickListener implements View.OnClickListener {

		final SettingListAdapter adapter;

		CheckBoxClickListener(SettingListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void onClick(View view) {
			adapter.onCheckBoxClicked(view);
		}
	}

	/**
	 * Handles a tap on a row's check box. The box's tag must be the CheckItem bound in getView.
	 * When isSingleChoice() is true, every CheckItem is cleared first, so at most the tapped one
	 * stays checked.
	 */
	private void onCheckBoxClicked(View view) {
		if (view instanceof CheckBox) {
			CheckBox box = (CheckBox) view;
			CheckItem item = (CheckItem) view.getTag();

			// Clearing comes before the box is read, so the tapped item keeps its new state and
			// every other item ends unchecked. uncheckAll does not notify here because one notify
			// follows below.
			if (isSingleChoice()) {
				uncheckAll(false);
			}
			item.boxChecked = box.isChecked();

			if (listener != null) {
				listener.onBoxChecked(item.id, box);
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * Returning true in a subclass makes check items act as a single-choice group.
	 */
	protected boolean isSingleChoice() {
		return false;
	}

	public SettingListAdapter(Context context) {
		super(context);
	}
	
	public void addHeadSpace() {
		items.add(new SpacerItem(this));
	}
	
	public void setItemText(int id, String title, String left, String right) {
		this.setItemTextAndExtra(id, title, left, right, null);
	}
	
	/**
	 * Only the first row with a matching id is changed, and null arguments keep the existing
	 * values. A new title is always stored, but whether the list is notified depends on left for
	 * an InfoItem and on left, right or extra for a CueItem. A plain IconItem row never notifies.
	 * For example, setItemText(5, null, "On", null) on a CueItem sets leftText and notifies.
	 * setItemText(5, "X", null, null) stores the title without notifying.
	 */
	public void setItemTextAndExtra(int id, String title, String left, String right, String extra) {
		boolean changed = true;
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (o instanceof BaseSettingItem) {
				BaseSettingItem base = (BaseSettingItem) o;
				if (base.id == id) {
					if (title != null) {
						base.title = title;
					}
					if (base instanceof InfoItem) {
						InfoItem info = (InfoItem) base;
						if (left != null) {
							info.text = left;
						} else {
							changed = false;
						}
					} else if (base instanceof CueItem) {
						CueItem cue = (CueItem) base;
						changed = false;
						if (left != null) {
							cue.leftText = left;
							changed = true;
						}
						if (right != null) {
							cue.rightText = right;
							changed = true;
						}
						// extra applies only to MessageItem rows and only when it is non-empty, so
						// it cannot clear a message.
						if (cue instanceof MessageItem && !TextUtils.isEmpty(extra)) {
							MessageItem item = (MessageItem) cue;
							item.message = extra;
							changed = true;
						}
					} else {
						changed = false;
					}
					
					if (changed) {
						notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	/**
	 * Only CueItem rows are searched. The list is notified even when the flag already had this
	 * value.
	 */
	public void setItemUnread(int id, boolean unread) {
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (o instanceof CueItem) {
				CueItem cueItem = (CueItem) o;
				if (cueItem.id == id) {
					cueItem.unread = unread;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * Sets both the check state and the row's clickability for the first CheckItem with this id,
	 * then redraws.
	 */
	public void setCheckState(int id, boolean check, boolean clickable) {
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (o instanceof CheckItem) {
				CheckItem checkitem = (CheckItem) o;
				if (checkitem.id == id) {
					checkitem.boxChecked = check;
					checkitem.clickable = clickable;
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	public void setOnCheckListener(CheckBoxCallback listener) {
		this.listener = listener;
	}

	/**
	 * The second icon is the fixed source "btn_web_gos", which getView loads like any other
	 * non-http source.
	 */
	public void addLinkItem(String title, String leftText, String rightText,
			String icon, int id, int position) {
		items.add(new CueItem(this, title, leftText, rightText, icon,
				"btn_web_gos", id, position));
	}
	public void addCheckItem(String title, String leftText, String rightText,
			String icon, int id, int position, boolean checked, int background) {
		items.add(new CheckItem(this, title, leftText, rightText, icon, id, position,
				checked, background));
	}

	public void addCheckItemClickable(String title, String leftText,
			String rightText, String icon, int id, int position,
			boolean checked, int background, boolean clickable) {
		items.add(new CheckItem(this, title, leftText, rightText, icon, id, position,
				checked, background, clickable));
	}

	/**
	 * Pass false when the caller notifies by itself, as onCheckBoxClicked does.
	 */
	public void uncheckAll(boolean notify) {
		for (int i = 0; i < items.size(); i++) {
			Object o = items.get(i);
			if (o instanceof CheckItem) {
				CheckItem item = (CheckItem) o;
				item.boxChecked = false;
			}
		}

		if (notify) {
			notifyDataSetChanged();
		}
	}

	public void addDividerItem() {
		items.add(new DividerItem(this));
	}
	
	/**
	 * Does not call notifyDataSetChanged.
	 */
	public void clearItems() {
		items.clear();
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

	/**
	 * View type ids must stay between 0 and getViewTypeCount() - 1, which here is 0 to 3.
	 */
	private static final int ITEM_VIEW_TYPE_SPACER = 0;
	private static final int ITEM_VIEW_TYPE_TITLE_HEADER = 1;
	private static final int ITEM_VIEW_TYPE_DIVIDER = 2;
	private static final int ITEM_VIEW_TYPE_GENERAL = 3;

	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		int viewType = -1;
		// TitleHeaderItem extends SpacerItem, so it is tested inside the spacer branch to get its
		// own type.
		if (item instanceof SpacerItem) {
			if (item instanceof TitleHeaderItem) {
				viewType = ITEM_VIEW_TYPE_TITLE_HEADER;
			} else {
				viewType = ITEM_VIEW_TYPE_SPACER;
			}
		} else if (item instanceof DividerItem) {
			viewType = ITEM_VIEW_TYPE_DIVIDER;
		} else {
			// Every other object, including each BaseSettingItem subclass, is a general row;
			// getView casts it to BaseSettingItem.
			viewType = ITEM_VIEW_TYPE_GENERAL;
		}

		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		int type = this.getItemViewType(position);
		// A spacer row is a plain view with a fixed head height. A recycled spacer view is reused
		// as it is.
		if (type == ITEM_VIEW_TYPE_SPACER) {
			view = convertView;
			if (view == null) {
				view = new View(context);
				view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, resources
						.getDimensionPixelSize(R.dimen.comm_item_head_height)));
			}
		} else if (type == ITEM_VIEW_TYPE_TITLE_HEADER) {
			view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.comm_setting_item_titleheader, null);
			}

			// The header layout's root is cast to TextView, so that layout must be a single
			// TextView.
			TitleHeaderItem titleItem = (TitleHeaderItem)this.getItem(position);
			((TextView)view).setText(titleItem.text);
		} else if (type == ITEM_VIEW_TYPE_DIVIDER) {
			view = convertView;
			if (view == null) {
				view = new View(context);
				view.setBackgroundResource(R.drawable.bg_comm_item_cut);
			}
		} else {
			BaseSettingItem item = (BaseSettingItem) this.getItem(position);
			view = convertView;
			SettingViewHolder holder;

			// A new general row inflates the layout once and caches its child views in a
			// SettingViewHolder tag.
			if (view == null) {
				view = this.inflater.inflate(R.layout.comm_setting_item, null);
				holder = new SettingViewHolder();
				holder.titleView = (TextView) view
						.findViewById(R.id.setting_item_title);
				holder.iconView = (ImageView) view.findViewById(R.id.setting_icon);
				holder.maskView = (ImageView) view.findViewById(R.id.setting_mask);
				holder.messageView = (TextView) view.findViewById(R.id.setting_message);
				holder.unreadView = (ImageView) view
						.findViewById(R.id.setting_item_unread);
				holder.cue0View = (TextView) view
						.findViewById(R.id.setting_item_cue0);
				holder.cue1View = (TextView) view
						.findViewById(R.id.setting_item_cue1);
				holder.badgeView = (TextView) view
						.findViewById(R.id.setting_badge);
				holder.selectBox = (CheckBox) view
						.findViewById(R.id.setting_select);

				view.setTag(holder);
			}
			
			// 不同位置显示不同背景.
			if (item.position == 0) { 
				// A position value outside 0 to 3 sets no background, so the view keeps the one it
				// already had.
				view.setBackgroundResource(R.drawable.bg_comm_item_all);
			} else if (item.position == 1) {
				view.setBackgroundResource(R.drawable.bg_comm_item_up);
			} else if (item.position == 3) {
				view.setBackgroundResource(R.drawable.bg_comm_item_mid);
			} else if (item.position == 2) {
				view.setBackgroundResource(R.drawable.bg_comm_item_down);
			}

			// The holder is read from the tag for both new and recycled views, then reset before
			// any field is bound.
			holder = (SettingViewHolder) view.getTag();
			holder.reset();
			// Rows start non-clickable; only CheckItem rows change this, from their clickable
			// flag.
			view.setClickable(false);

			if (item.title != null) {
				holder.titleView.setText(item.title);
			} else {
				holder.titleView.setVisibility(view.GONE);
				holder.badgeView.setVisibility(View.GONE);
			}
			// Icon.
			if (item instanceof IconItem) {
				IconItem iconItem = (IconItem) item;
				// A source is loaded only when it does not start with "http:" and no bitmap is
				// cached yet. A null result leaves the field empty, so the load is tried again on
				// the next bind.
				if (iconItem.iconUrl != null && !iconItem.iconUrl.startsWith("http:")) {
					if (iconItem.iconBitmap == null) {
						Bitmap icon = ImageUtils.loadBitmap(context, iconItem.iconUrl);
						if (icon != null) {
							iconItem.iconBitmap = icon;
						}
					}
				}
				if (iconItem.secondIconUrl != null && !iconItem.secondIconUrl.startsWith("http:")) {
					if (iconItem.secondIconBitmap == null) {
						Bitmap icon = ImageUtils.loadBitmap(context, iconItem.secondIconUrl);
						if (icon != null) {
							iconItem.secondIconBitmap = icon;
						}
					}
				}
				// Image icon.
				if (iconItem.iconBitmap != null) {
					holder.iconView.setImageBitmap(iconItem.iconBitmap);
					holder.iconView.setVisibility(View.VISIBLE);
				} else if (iconItem.iconUrl != null && iconItem.iconUrl.startsWith("http:")) {
				}
				// Mask.
				if (iconItem.secondIconBitmap != null) {
					holder.maskView.setImageBitmap(iconItem.secondIconBitmap);
					holder.maskView.setVisibility(View.VISIBLE);
				} else if (iconItem.secondIconUrl != null && iconItem.secondIconUrl.startsWith("http:")) {
				}
				// Infomation.
				if (iconItem instanceof CueItem) {
					String leftText = ((CueItem) item).leftText;
					String rightText = ((CueItem) item).rightText;
					boolean unread = ((CueItem) item).unread;
					if (!TextUtils.isEmpty(leftText)) {
						holder.cue0View.setText(leftText);
						holder.cue0View.setVisibility(View.VISIBLE);
					}
					if (!TextUtils.isEmpty(rightText)) {
						holder.cue1View.setText(rightText);
						holder.cue1View.setVisibility(View.VISIBLE);
					}

					// findViewById returns null when the layout lacks this view, so the check lets
					// the row bind without an unread marker.
					if (holder.unreadView != null) {
						holder.unreadView
								.setVisibility(unread ? View.VISIBLE
										: View.GONE);
					}
				}
				// Check box & checked state.
				if (iconItem instanceof CheckItem) {
					CheckItem checkitem = (CheckItem) iconItem;
					// A check row never shows the overlay icon, even when one is cached.
					holder.maskView.setVisibility(View.GONE);

					// The tag lets onCheckBoxClicked find this CheckItem when the box is tapped.
					holder.selectBox.setTag(item);
					holder.selectBox.setOnClickListener(clickListener);
					holder.selectBox
							.setBackgroundResource(checkitem.backgroundRes);
					holder.selectBox.setChecked(checkitem.boxChecked);
					holder.selectBox.setVisibility(View.VISIBLE);
					view.setClickable(checkitem.clickable);
				}
				if (iconItem instanceof MessageItem) {
					MessageItem mItem = (MessageItem) iconItem;
					if (mItem.message != null) {
						holder.messageView.setText(mItem.message);
						holder.messageView.setVisibility(View.VISIBLE);
					}
				}
			} else if (item instanceof InfoItem) {
				InfoItem infoItem = (InfoItem) item;
				if (infoItem.checked == true) {
					holder.badgeView.setVisibility(View.VISIBLE);
				}
				if (infoItem.text != null) {
					holder.messageView.setText(infoItem.text);
					holder.messageView.setVisibility(View.VISIBLE);
				}
			}
		}

		return view;
	}
}
