/*
 * Maps category ids to a position, then uses that position to index parallel tables of string,
 * color, icon and map-icon resource ids. The ById methods translate the id first; the ByPosition
 * methods index directly. getId reverses the mapping. All five tables hold 12 entries in the same
 * order, so one position picks matching resources from each.
 */
package com.beldetec.altoalcrimen.utils;

import com.beldetec.altoalcrimen.R;

import java.util.HashMap;
import java.util.Map;

public class CategoryResources {

    /**
     * The values 0 to 11 each appear once, so every table position has exactly one category id.
     * For example, id 9 maps to position 3, the house-robbery entries.
     */
    private static Map<Integer, Integer> sIds = new HashMap<>();

    static {
	sIds.put(1, 0);
	sIds.put(2, 1);
	sIds.put(3, 2);
	sIds.put(9, 3);
	sIds.put(7, 9);
	sIds.put(10, 5);
	sIds.put(5, 6);
	sIds.put(6, 7);
	sIds.put(4, 8);
	sIds.put(12, 4);
	sIds.put(11, 10);
	sIds.put(8, 11);
    }

    /**
     * NAMES and the four tables after it must keep the same length and order, because one position
     * indexes all of them.
     */
    private static final int[] NAMES = { R.string.category_drugs, R.string.category_gang_activity,
	    R.string.category_minor_robbery, R.string.category_house_robbery, R.string.category_not_violence,
	    R.string.category_car_robbery, R.string.category_violence, R.string.category_economic_crime,
	    R.string.category_suspicious_activity, R.string.category_emergency, R.string.category_others, R.string.sos };

    private static final int[] COLORS = { R.color.category_drugs_color, R.color.category_gang_activity_color,
	    R.color.category_minor_robbery_color, R.color.category_house_robbery_color,
	    R.color.category_not_violence_color, R.color.category_car_robbery_color,
	    R.color.category_violence_color, R.color.category_economic_crime_color,
	    R.color.category_suspicious_activity_color, R.color.category_emergency_color,
	    R.color.category_others_color, R.color.category_sos_color };
    
    private static final int[] COLORS_COMMENT_SCREEN = { R.color.category_drugs_color_comment_screen,
	    R.color.category_gang_activity_color_comment_screen, R.color.category_minor_robbery_color_comment_screen,
	    R.color.category_house_robbery_color_comment_screen, R.color.category_not_violence_color_comment_screen,
	    R.color.category_car_robbery_color_comment_screen, R.color.category_violence_color_comment_screen,
	    R.color.category_economic_crime_color_comment_screen, R.color.category_suspicious_activity_color_comment_screen,
	    R.color.category_emergency_color_comment_screen, R.color.category_others_color_comment_screen, R.color.category_sos_color_comment_screen };

    private static final int[] ICONS = { R.drawable.icon_category_drugs, R.drawable.icon_category_gang_activity,
	    R.drawable.icon_category_minor_robbery, R.drawable.icon_category_house_robbery,
	    R.drawable.icon_not_violence, R.drawable.icon_category_car_robbery, R.drawable.icon_category_violence,
	    R.drawable.icon_category_economic_crime, R.drawable.icon_category_suspicious_activity,
	    R.drawable.icon_category_emergency, R.drawable.icon_category_others, R.drawable.icon_category_sos };

    private static final int[] MAP_ICONS = { R.drawable.icon_map_drugs, R.drawable.icon_map_gang_activity,
	    R.drawable.icon_map_minor_robbery, R.drawable.icon_map_house_robbery, R.drawable.icon_map_not_violence,
	    R.drawable.icon_map_car_robbery, R.drawable.icon_map_violence, R.drawable.icon_map_economic_crime,
	    R.drawable.icon_map_suspicious_activity, R.drawable.icon_map_emergency, R.drawable.icon_map_others,
	    R.drawable.icon_map_sos };

    /**
     * An id with no mapping falls back to position 0, so any unknown id shows the first category's
     * resources.
     */
    public static int getPosition(int id) {
	return sIds.get(id) == null ? 0 : sIds.get(id);
    }

    /**
     * This is a linear reverse lookup over the map. For example, position 4 returns id 12. Because
     * positions are unique, at most one key matches; a position outside 0 to 11 returns 0.
     */
    public static int getId(int position) {
	for (int key : sIds.keySet()) {
	    if (sIds.get(key) == position)
		return key;
	}

	return 0;
    }

    public static int getNameById(int id) {
	return NAMES[getPosition(id)];
    }

    public static int getColorById(int id) {
	return COLORS[getPosition(id)];
    }
    
    public static int getColorCommentScreenById(int id) {
   	return COLORS_COMMENT_SCREEN[getPosition(id)];
       }

    public static int getIconById(int id) {
	return ICONS[getPosition(id)];
    }

    public static int getMapIconById(int id) {
	return MAP_ICONS[getPosition(id)];
    }

    /**
     * The ByPosition methods do no bounds check: a position outside 0 to 11 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getNameByPosition(int position) {
	return NAMES[position];
    }

    public static int getColorByPosition(int position) {
	return COLORS[position];
    }

    public static int getIconByPosition(int position) {
	return ICONS[position];
    }

    public static int getMapIconByPosition(int position) {
	return MAP_ICONS[position];
    }

    /**
     * Returns 11, one less than the table length, so a caller looping from 0 to getCount()-1
     * covers positions 0 to 10 and leaves out the last entry (R.string.sos, id 8).
     */
    public static int getCount() {
	return NAMES.length - 1;
    }
}
