/*
 * Holds six constant int arrays, each paired with named index constants that pick a position
 * inside it. In each group the index constants cover every position of the array exactly once.
 * They are listed out of order, so a constant's value, not its place in the source, gives the slot
 * it reads.
 */
package com.cyralin.wubiime;

public final class StyleableIds {
	public final static int[] CheckBoxListPreference = {
		0x7f010009,
		0x7f01000a
	};
	public static final int CheckBoxListPreference_list = 0;
	public static final int CheckBoxListPreference_title = 1;

	public final static int[] CropImageView = {
		0x7f01000b,
		0x7f01000c,
		0x7f01000d,
		0x7f01000e,
		0x7f01000f
	};
	/**
	 * Indices run 0 to 4 over the five entries: guidelines 0, fixAspectRatio 1, the two aspect
	 * ratios 2 and 3, and imageResource 4.
	 */
	public static final int CropImageView_aspectRatioX = 2;
	public static final int CropImageView_aspectRatioY = 3;
	public static final int CropImageView_fixAspectRatio = 1;
	public static final int CropImageView_guidelines = 0;
	public static final int CropImageView_imageResource = 4;
	
	public final static int[] CustomIndicator = {
		0x7f010010,
		0x7f010011,
		0x7f010012,
		0x7f010013,
		0x7f010014,
		0x7f010015
	};
	/**
	 * count takes slot 0 and width slot 1, even though both are declared after the others; there
	 * are six slots in all.
	 */
	public static final int CustomIndicator_height = 2;
	public static final int CustomIndicator_margin = 3;
	public static final int CustomIndicator_normal_icon = 4;
	public static final int CustomIndicator_selected_icon = 5;
	public static final int CustomIndicator_count = 0;
	public static final int CustomIndicator_width = 1;

	
	public final static int[] PreferenceSeekbar = {
		0x7f010000,
		0x7f010001,
		0x7f010002,
		0x7f010003,
		0x7f010004,
		0x7f010005,
		0x7f010006
	};
	/**
	 * Seven slots: the CheckBox keys take 0 and 2 and the progress key takes 1, so reorder the
	 * array only together with these values.
	 */
	public static final int PreferenceSeekbar_SeekBarDefaultProgress = 4;
	public static final int PreferenceSeekbar_SeekBarLeftText = 5;
	public static final int PreferenceSeekbar_SeekBarRightText = 6;
	public static final int PreferenceSeekbar_SeekBarMax = 3;
	public static final int PreferenceSeekbar_CheckBoxDefaultSelect = 2;
	public static final int PreferenceSeekbar_CheckBoxKey = 0;
	public static final int PreferenceSeekbar_SeekBarProgressKey = 1;

	
	public final static int[] RadioPreference = {
		0x7f010007,
		0x7f010008
	};
	public static final int RadioPreference_entries = 0;
	public static final int RadioPreference_entryValues = 1;
	
	
	/**
	 * The first entry has a different leading part from the other eight, and android_scaleType
	 * reads it at index 0; the riv_ constants take 1 through 8.
	 */
	public final static int[] RoundedImageView = {
		0x0101011d,
		0x7f010016,
		0x7f010017,
		0x7f010018,
		0x7f010019,
		0x7f01001a,
		0x7f01001b,
		0x7f01001c,
		0x7f01001d
	};
	public static final int RoundedImageView_riv_border_color = 3;
	public static final int RoundedImageView_riv_border_width = 2;
	public static final int RoundedImageView_riv_corner_radius = 1;
	public static final int RoundedImageView_android_scaleType = 0;
	public static final int RoundedImageView_riv_mutate_background = 4;
	public static final int RoundedImageView_riv_oval = 5;
	public static final int RoundedImageView_riv_tile_mode = 6;
	public static final int RoundedImageView_riv_tile_mode_x = 7;
	public static final int RoundedImageView_riv_tile_mode_y = 8;
}
