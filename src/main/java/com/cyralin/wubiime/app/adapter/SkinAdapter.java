/*
 * An adapter for the downloadable skin list, where each row is a SkinPair showing up to two
 * DownloadSkin cards side by side. getView fills each half from its skin and loads the preview
 * through the shared ImageLoader. It shows a "use" marker on the half whose title and version
 * match the current skin name from SkinPreference. A missing half is made invisible. Taps on
 * either half reach the SkinActionListener through SkinLeftClickListener or
 * SkinRightClickListener, with the row position and which half was tapped.
 */
package com.cyralin.wubiime.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shurufa.jisu.R;
import com.cyralin.framework.base.BaseListAdapter;
import com.cyralin.framework.image.ImageLoader;
import com.cyralin.framework.utils.StringUtils;
import com.cyralin.wubiime.app.entity.DownloadSkin;
import com.cyralin.wubiime.app.entity.SkinPair;
import com.cyralin.wubiime.app.store.SkinPreference;

import java.io.File;
import java.util.List;

public class SkinAdapter extends BaseListAdapter {
	private List items;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * A shared loader whose loading and error placeholders are both the default image.
	 */
	private ImageLoader imageLoader;
	private SkinPreference skinManager;
	private String skinDir;
    SkinActionListener listener;

	public SkinAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance(context);
		this.imageLoader.setLoadingImage(R.drawable.default_img);
		this.imageLoader.setErrorImage(R.drawable.default_img);
		this.skinManager = SkinPreference.getInstance(context);
		// Downloaded skins are kept under the app's files directory, and the use marker also
		// requires this directory to exist.
		skinDir = context.getFilesDir() + "/skin/downloadSkin/";
	}

    public void setOnActionListener(SkinActionListener listener) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SkinViewHolder holder;
		if (convertView == null) {
			holder = new SkinViewHolder(this);
			convertView = inflater.inflate(R.layout.item_more_download_skin,
					null);
			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_left_Layout);
			holder.leftDownloadFrame = (FrameLayout) convertView
					.findViewById(R.id.left_downloadnum_framelayout);
			// Alpha 150 of 255 makes the count frame background partly transparent. It is set
			// once, when the view is inflated.
			holder.leftDownloadFrame.getBackground().setAlpha(150);
			holder.leftPreview = (ImageView) convertView
					.findViewById(R.id.left_skinpreview);
			holder.leftDownloadNumber = (TextView) convertView
					.findViewById(R.id.left_download_number);
			holder.leftUse = (TextView) convertView.findViewById(R.id.left_use);
			holder.leftSize = (TextView) convertView
					.findViewById(R.id.left_skin_size);
			holder.leftName = (TextView) convertView
					.findViewById(R.id.left_skin_name);

			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_right_Layout);
			holder.rightDownloadFrame = (FrameLayout) convertView
					.findViewById(R.id.right_downloadnum_framelayout);
			holder.rightDownloadFrame.getBackground().setAlpha(150);
			holder.rightPreview = (ImageView) convertView
					.findViewById(R.id.right_skinpreview);
			holder.rightDownloadNumber = (TextView) convertView
					.findViewById(R.id.right_download_number);
			holder.rightUse = (TextView) convertView
					.findViewById(R.id.right_use);
			holder.rightSize = (TextView) convertView
					.findViewById(R.id.right_skin_size);
			holder.rightName = (TextView) convertView
					.findViewById(R.id.right_skin_name);
			convertView.setTag(holder);

		} else {
			holder = (SkinViewHolder) convertView.getTag();
		}

		SkinPair pair = (SkinPair) items.get(position);
		// A null pair becomes an empty one, so both halves are hidden.
		if (pair == null) {
			pair = new SkinPair(null, null);
		}

		DownloadSkin left = pair.getLeft();
		// Read once per bind and compared with both halves.
		final String curSkinName = skinManager.getSkinName();
		if (left != null) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			imageLoader.display(holder.leftPreview,
					left.getImageUrl());
			holder.leftDownloadNumber.setText(left
					.getDownloadNumber(context));
			holder.leftName.setText(left.getSkinTitle());
			holder.leftSize.setText(left.getSize(context));
			// The marker name is the title, an underscore and the version. For example, title
			// "Ocean" with version 2 gives "Ocean_2", which must equal the stored skin name
			// exactly.
			String leftName = left.getSkinTitle() + "_" + left.getVersion();
			// Hidden first, so a recycled row does not keep a marker from a skin it showed before.
			holder.leftUse.setVisibility(View.INVISIBLE);
			if (!StringUtils.isEmpty(skinDir)) {
				File dir = new File(skinDir);
				if (curSkinName.equals(leftName) && dir.exists()) {
					holder.leftUse.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// INVISIBLE keeps the half's space in the row, unlike GONE.
			holder.leftLayout.setVisibility(View.INVISIBLE);
		}
		DownloadSkin right = pair.getRight();
		if (right != null) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			imageLoader.display(holder.rightPreview,
					right.getImageUrl());
			holder.rightDownloadNumber
					.setText(right.getDownloadNumber(context));
			holder.rightName.setText(right.getSkinTitle());
			holder.rightSize.setText(right.getSize(context));

			String rightName = right.getSkinTitle() + "_" + right.getVersion();
			holder.rightUse.setVisibility(View.INVISIBLE);
			if (!StringUtils.isEmpty(skinDir)) {
				File dir = new File(skinDir);
				if (curSkinName.equals(rightName) && dir.exists()) {
					holder.rightUse.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.rightLayout.setVisibility(View.INVISIBLE);
		}

		// New listeners are attached on every bind so that a recycled row reports its current
		// position. The listener gets the pair's row position, not an index of a single skin.
		holder.leftLayout.setOnClickListener(new SkinLeftClickListener(this, position));
		holder.rightLayout.setOnClickListener(new SkinRightClickListener(this, position));

		return convertView;
	}
}
