package com.evtato.android;

import java.util.HashMap;

/**
 * State of the grid control: the number of group levels, the level on view and the selected
 * member id for each level. Levels are numbered from the leaves upward; 0 is the plain rows.
 */
public class GridControlState {
	/**
	 * Keyed by level; a level absent from the map has no selection. Changing the level count does
	 * not clear selections for levels past the new count.
	 */
	private int groupLevelCount;
	private int currentGroupLevel;
	private HashMap<Integer, String> selectedMembers = new HashMap<Integer, String>();

	public int getGroupLevelCount() {
		return groupLevelCount;
	}

	public void setGroupLevelCount(int groupLevelCount) {
		this.groupLevelCount = groupLevelCount;
	}

	public int getCurrentGroupLevel() {
		return currentGroupLevel;
	}

	public void setCurrentGroupLevel(int currentGroupLevel) {
		this.currentGroupLevel = currentGroupLevel;
	}

	/**
	 * A count above zero means grouping is on; zero or a negative count means plain rows only.
	 */
	public boolean isHasGroup() {
		return groupLevelCount > 0;
	}

	/**
	 * A null member id clears the level's selection.
	 */
	public void setSelectedMember(int level, String memberId) {
		if (memberId == null)
			selectedMembers.remove(level);
		else
			selectedMembers.put(level, memberId);
	}

	/**
	 * Returns null for a level with no selection.
	 */
	public String getMemberIdForLevel(int level) {
		return selectedMembers.get(level);
	}

	/**
	 * The live map, not a copy; changes made through it change this state.
	 */
	public HashMap<Integer, String> getSelectedMembers() {
		return selectedMembers;
	}
}
